/*
 * Serializable request model for loading a voice, which sends its id and action under the
 * "actionID" and "actionType" keys and an optional voice payload under "actionObject".
 */
package net.syravan.soundboard.data.controlapi.models.api.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal class VMControlAPIDataRequestLoadVoice(
    @SerialName("actionID") // Overridden as 'id'.
    override val id: String,
    @SerialName("actionType") // Overridden as 'action'.
    override val action: String
) : VMControlAPIDataRequest() {

    /**
     * Not a constructor parameter, so it stays null until assigned after construction.
     */
    @SerialName("actionObject")
    var payload: Payload? = null

    /**
     * Only voiceID is required when decoding, since the two parameter fields default to null.
     */
    @Serializable
    data class Payload(
        @SerialName("voiceID")
        val voiceId: String,
        val parameterName: String? = null,
        val parameterValue: String? = null
    )
}
