/*
 * Serializable bitmap request whose id and action go out under the keys actionID and actionType,
 * plus an optional payload under actionObject that carries voiceID and memeId values.
 */
package net.syravan.soundboard.data.controlapi.models.api.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class VMControlAPIDataRequestGetBitmap(
    @SerialName("actionID")
    override val id: String,
    @SerialName("actionType")
    override val action: String
) : VMControlAPIDataRequest() {

    @SerialName("actionObject")
    var payload: Payload? = null

    @Serializable
    data class Payload(
        @SerialName("voiceID")
        val voiceId: String? = null,
        val memeId: String? = null
    )
}
