/*
 * Dev-menu view state for the mock datasource's soundboards. The list and its availability are
 * read-only flows, while each soundboard's enabled, pro and custom flags are mutable flows that
 * can be written directly.
 */
package net.syravan.soundboard.presentation.devmenu

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

data class ControllerMockDatasourceSoundboardsViewState(
    val available: StateFlow<Boolean>,
    val soundboards: StateFlow<List<SoundboardViewState>>
) {

    data class SoundboardViewState(
        val id: String,
        val name: String,
        val isEnabled: MutableStateFlow<Boolean>,
        val requiresPro: MutableStateFlow<Boolean>,
        val isCustom: MutableStateFlow<Boolean>
    )

}
