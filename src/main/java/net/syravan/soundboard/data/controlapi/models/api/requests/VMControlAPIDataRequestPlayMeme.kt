/*
 * Describes a play request serialized with kotlinx.serialization, mapping the JSON keys actionID,
 * actionType and actionObject onto the inherited request fields and a nested payload.
 */
package net.syravan.soundboard.data.controlapi.models.api.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class VMControlAPIDataRequestPlayMeme
(
        @SerialName(value = "actionID") override val id: String,
        @SerialName(value = "actionType") override val action: String) : VMControlAPIDataRequest()
{
    // Defaults to null, so JSON without an actionObject key still decodes.
    @SerialName(value = "actionObject") var payload: Payload? = null

    @Serializable
    data class Payload
    (
            @SerialName(value = "FileName") val fileName: String,
            @SerialName(value = "IsKeyDown") val isKeyDown: Boolean
    )
}
