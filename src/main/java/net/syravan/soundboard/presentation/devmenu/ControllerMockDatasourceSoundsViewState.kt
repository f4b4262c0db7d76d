/*
 * Bundles the sounds section's availability and sound list as read-only flows for screens to
 * observe.
 */
package net.syravan.soundboard.presentation.devmenu

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

data class ControllerMockDatasourceSoundsViewState(
    val available: StateFlow<Boolean>,
    val sounds: StateFlow<List<SoundViewState>>
) {
    /**
     * Unlike the outer flows, each sound's three flags are MutableStateFlows, so whoever holds one
     * can write them directly.
     */
    data class SoundViewState(
        val id: String,
        val name: String,
        val isEnabled: MutableStateFlow<Boolean>,
        val isCustom: MutableStateFlow<Boolean>,
        val showPro: MutableStateFlow<Boolean>
    )
}
