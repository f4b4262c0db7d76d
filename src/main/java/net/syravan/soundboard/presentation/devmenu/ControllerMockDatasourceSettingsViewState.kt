/*
 * Dev-menu view state exposing a read-only flow that tells whether the mock datasource is enabled.
 */
package net.syravan.soundboard.presentation.devmenu

import kotlinx.coroutines.flow.StateFlow

data class ControllerMockDatasourceSettingsViewState(
    val mockDatasourceEnabled: StateFlow<Boolean>
) {
    enum class ParameterType {
        Datasource
    }
}
