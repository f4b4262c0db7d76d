/*
 * Dev-menu view state holding a mutable flag for whether the mock datasource's connect call
 * succeeds.
 */
package net.syravan.soundboard.presentation.devmenu

import kotlinx.coroutines.flow.MutableStateFlow

data class ControllerMockDatasourceConnectionViewState(
    val connectWorksSuccessfully: MutableStateFlow<Boolean>,
) {
    enum class ParameterType {
        ConnectionBehaviour
    }
}
