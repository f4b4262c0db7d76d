/*
 * Bundles observable state for a voice list. Availability, the voices, the selected voice string
 * and a remaining-seconds count are exposed as read-only flows, while each voice carries flags
 * that can be changed directly.
 */
package net.syravan.soundboard.presentation.devmenu

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

data class ControllerMockDatasourceVoicesViewState(
    val available: StateFlow<Boolean>,
    val voices: StateFlow<List<VoiceViewState>>,
    val selectedVoice: StateFlow<String>,
    val freeVoicesRollRemainingSecs: StateFlow<Int>,
) {
    /**
     * Id and name are fixed, but the six boolean flags are MutableStateFlow, so any holder of a
     * VoiceViewState can change them in place without copying it.
     */
    data class VoiceViewState(
        val id: String,
        val name: String,
        val isEnabled: MutableStateFlow<Boolean>,
        val isSelected: MutableStateFlow<Boolean>,
        val isNew: MutableStateFlow<Boolean>,
        val isCustom: MutableStateFlow<Boolean>,
        val isFavourite: MutableStateFlow<Boolean>,
        val isPurchased: MutableStateFlow<Boolean>,
    )
}
