/*
 * Deserializable control-API response mapping JSON keys actionID, actionType and actionObject onto
 * id, action and a payload holding an integer remaining time.
 */
package net.syravan.soundboard.data.controlapi.models.api.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class VMControlAPIDataResponseGetRotatoryVoicesRemainingTime(
    @SerialName("actionID")
    override val id: String,
    @SerialName("actionType")
    override val action: String
) : VMControlAPIDataResponse() {

    /**
     * Reading payload before it is assigned throws UninitializedPropertyAccessException.
     */
    @SerialName("actionObject")
    lateinit var payload: Payload

    @Serializable
    data class Payload(val remainingTime: Int)

    companion object
}
