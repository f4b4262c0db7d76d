/*
 * Holds one immutable snapshot of the soundboard control state (toggles, voices, soundboards,
 * selections, free-roll timing, license and user), with id-keyed maps for direct lookups.
 */
package net.syravan.soundboard.data.controlapi.models.api

import kotlinx.datetime.Instant
import net.syravan.soundboard.domain.models.common.VMLicenseType
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIUser
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.models.voice.VMVoiceParameter

/**
 * As a data class, updates come from copy with changed fields, and equality compares every field,
 * both maps included.
 */
internal data class VMControlAPIDataSnapshot(
    val appVersion: String?,
    val hearMyVoice: Boolean,
    val voiceChanger: Boolean,
    val backgroundEffect: Boolean?,
    val muteMic: Boolean,
    val muteSoundsForMe: Boolean,
    val censorBeep: Boolean,
    val selectedVoice: VMVoice?,
    val voicesList: List<VMVoice>,
    val selectedSoundboard: VMSoundboard?,
    val soundboardsList: List<VMSoundboard>,
    val nextFreeVoicesRoll: Instant?,
    val nextFreeVoicesRollSeconds: Int?,
    val license: VMLicenseType?,
    val user: VMControlAPIUser?,
    val selectedVoiceParameters: List<VMVoiceParameter>,

    val dataInitialized: Boolean,

    val voicesMap: Map<String, VMVoice>,
    val soundboardsMap: Map<String, VMSoundboard>,
) {

    /**
     * Reads only voicesMap, not voicesList, so an id missing from the map returns null even if
     * that voice is in the list.
     */
    fun getVoiceById(id: String): VMVoice? {
        return voicesMap[id]
    }

    /**
     * Same map lookup for soundboards, giving null for an unknown id.
     */
    fun getSoundboardById(id: String): VMSoundboard? {
        return soundboardsMap[id]
    }
}
