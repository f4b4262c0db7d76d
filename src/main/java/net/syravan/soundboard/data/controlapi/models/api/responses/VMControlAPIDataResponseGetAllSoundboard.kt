/*
 * Decodes a get-all-soundboards reply: the JSON keys actionID, actionType and actionObject map to
 * id, action and payload, and the payload object holds the soundboard list.
 */
package net.syravan.soundboard.data.controlapi.models.api.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

import net.syravan.soundboard.data.controlapi.models.soundboard.VMControlAPIDataSoundboard

@Serializable
@Suppress("CanBeParameter")
class VMControlAPIDataResponseGetAllSoundboard(
    @SerialName("actionID") override val id: String,
    @SerialName("actionType") override val action: String,
) : VMControlAPIDataResponse() {
    /**
     * Reading payload before decoding or code has assigned it throws
     * UninitializedPropertyAccessException.
     */
    @SerialName("actionObject")
    lateinit var payload: Payload

    @Serializable
    data class Payload(
        val soundboards: List<VMControlAPIDataSoundboard>,
    )

    companion object
}
