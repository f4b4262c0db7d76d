/*
 * Current voice payload read from the JSON keys voiceID and Parameters; a missing Parameters key
 * yields an empty list.
 */
package net.syravan.soundboard.data.controlapi.models.voice

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VMControlAPIDataCurrentVoice(
    @SerialName("voiceID") val voiceId: String?,
    @SerialName("Parameters") val parameters: List<VMControlAPIDataVoiceParameter>? = listOf()
)
