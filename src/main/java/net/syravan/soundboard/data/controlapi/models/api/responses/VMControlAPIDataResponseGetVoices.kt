/*
 * Deserializes a voice-list reply, mapping the JSON keys actionID, actionType and actionObject
 * onto the shared response fields and a payload that holds the voices.
 */
package net.syravan.soundboard.data.controlapi.models.api.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.syravan.soundboard.data.controlapi.models.voice.VMControlAPIDataVoice

@Serializable
class VMControlAPIDataResponseGetVoices(
    @SerialName("actionID")
    override val id: String,
    @SerialName("actionType")
    override val action: String
) : VMControlAPIDataResponse() {

    @SerialName("actionObject")
    lateinit var payload: Payload

    /**
     * A missing voices key decodes to an empty list.
     */
    @Serializable
    data class Payload(
        val voices: List<VMControlAPIDataVoice> = emptyList()
    )

    companion object
}
