/*
 * Nullable playback settings for one sound, encoded and decoded with kotlinx serialization.
 */
package net.syravan.soundboard.data.syravan.models

import kotlinx.serialization.Serializable

@Serializable
data class VMAPISoundOptions constructor(
    val loop: Boolean? = null,
    val reproductionMode: VMAPISoundReproductionMode? = VMAPISoundReproductionMode.UNKNOWN,
    val stopOtherSounds: Boolean? = null,
    val muteOtherSounds: Boolean? = null,
    val muteVoice: Boolean? = null,
    val volume: Double? = null,
)
