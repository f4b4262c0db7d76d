/*
 * Holds one immutable snapshot of the grid manager: its mode, license, soundboard list and
 * selections, voices still loading, and three audio toggles. As a data class, updated states come
 * from copy, and equality compares all ten fields.
 */
package net.syravan.soundboard.domain.usecases.grid.manager

import net.syravan.soundboard.domain.models.common.VMLicenseType
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.models.voice.VMVoice

data class GridManagerState(
    val mode: GridManagerMode,
    val license: VMLicenseType?,
    val soundboards: List<VMSoundboard>?,
    val selectedSoundboard: VMSoundboard?,
    val selectedSound: VMSound?,
    val selectedVoice: VMVoice?,
    val loadingVoices: List<VMVoice>,
    val hearMyselfEnabled: Boolean,
    val voiceChangerEnabled: Boolean,
    val backgroundEffectsEnabled: Boolean
) {
    companion object {
        /**
         * Created once with the companion, so each read of defaultState returns this same
         * instance, in PREPARE with nothing selected.
         */
        private val DefaultState =
            GridManagerState(
                mode = GridManagerMode.PREPARE,
                license = null,
                soundboards = null,
                selectedSoundboard = null,
                selectedSound = null,
                selectedVoice = null,
                loadingVoices = emptyList(),
                hearMyselfEnabled = false,
                voiceChangerEnabled = false,
                backgroundEffectsEnabled = false
            )

        val defaultState
            get() = DefaultState
    }
}
