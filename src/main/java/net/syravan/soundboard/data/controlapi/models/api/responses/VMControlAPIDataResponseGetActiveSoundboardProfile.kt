/*
 * Deserializes a control API response whose "actionObject" holds the active soundboard profile's
 * id.
 */
package net.syravan.soundboard.data.controlapi.models.api.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class VMControlAPIDataResponseGetActiveSoundboardProfile(
    @SerialName("actionID") override val id: String,
    @SerialName("actionType") override val action: String
) : VMControlAPIDataResponse() {
    /**
     * Being lateinit, reading payload before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    @SerialName("actionObject")
    lateinit var payload: Payload

    @Serializable
    data class Payload(val profileId: String)

    companion object
}
