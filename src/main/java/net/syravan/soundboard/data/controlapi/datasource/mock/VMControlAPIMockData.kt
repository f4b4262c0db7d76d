/*
 * Defines one serializable value type that bundles a connection flag, a license type, toggle
 * states, current selections and optional lists of voices, voice parameters, soundboards and
 * sounds.
 */
package net.syravan.soundboard.data.controlapi.datasource.mock

import kotlinx.serialization.Serializable
import net.syravan.soundboard.data.controlapi.models.license.VMControlAPIDataLicenseType
import net.syravan.soundboard.data.controlapi.models.sound.VMControlAPIDataSound
import net.syravan.soundboard.data.controlapi.models.soundboard.VMControlAPIDataSoundboard
import net.syravan.soundboard.data.controlapi.models.voice.VMControlAPIDataVoice
import net.syravan.soundboard.data.controlapi.models.voice.VMControlAPIDataVoiceParameter

/**
 * Every property has a default, so kotlinx.serialization treats each as optional when decoding. An
 * empty JSON object yields connectWorksFine true, a Pro license, a 300-second roll time, every
 * Boolean toggle false, a null background effect state, no selections and null lists.
 */
@Serializable
data class VMControlAPIMockData(
    val connectWorksFine: Boolean = true,
    val licenseType: VMControlAPIDataLicenseType = VMControlAPIDataLicenseType.Pro,
    val freeVoicesRollTimeSeconds: Int? = 300,
    val hearMyVoiceState: Boolean = false,
    val voiceChangerState: Boolean = false,
    val backgroundEffectState: Boolean? = null,
    val muteMicState: Boolean = false,
    val muteSoundsForMeState: Boolean = false,
    val currentSelectedVoice: String? = null,
    val currentSelectedSoundboard: String? = null,
    val voices: List<VMControlAPIDataVoice>? = null,
    val voiceParameters: List<VMControlAPIDataVoiceParameter>? = null,
    val soundboards: List<VMControlAPIDataSoundboard>? = null,
    val sounds: List<VMControlAPIDataSound>? = null
)
