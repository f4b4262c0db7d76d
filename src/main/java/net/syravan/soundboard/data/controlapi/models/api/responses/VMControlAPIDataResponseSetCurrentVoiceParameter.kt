/*
 * Decodes a control API response that reports the current voice, mapping actionID and actionType
 * onto the inherited id and action.
 */
package net.syravan.soundboard.data.controlapi.models.api.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.syravan.soundboard.data.controlapi.models.voice.VMControlAPIDataCurrentVoice

@Serializable
class VMControlAPIDataResponseSetCurrentVoiceParameter(
    @SerialName("actionID") override val id: String,
    @SerialName("actionType") override val action: String
) : VMControlAPIDataResponse() {
    /**
     * Reading payload before it is set throws.
     */
    @SerialName("actionObject")
    lateinit var payload: VMControlAPIDataCurrentVoice

    companion object
}
