/*
 * Groups the toggle states of the controller mock as read-only boolean flows, plus an availability
 * flag for the whole section.
 */
package net.syravan.soundboard.presentation.devmenu

import kotlinx.coroutines.flow.StateFlow

data class ControllerMockDatasourceStatesViewState(
    val available: StateFlow<Boolean>,
    val hearMyVoiceState: StateFlow<Boolean>,
    val voiceChangerState: StateFlow<Boolean>,
    val backgroundSoundState: StateFlow<Boolean>,
    val muteMicState: StateFlow<Boolean>,
    val muteSoundsForMeState: StateFlow<Boolean>,
    val hasProLicenseState: StateFlow<Boolean>,
) {
    /**
     * The six cases follow the same order as the six state flows declared after available.
     */
    enum class ParameterType {
        HearMyself,
        VoiceChanger,
        BackgroundSound,
        MuteMic,
        MuteSoundsForMe,
        HasProLicense
    }
}
