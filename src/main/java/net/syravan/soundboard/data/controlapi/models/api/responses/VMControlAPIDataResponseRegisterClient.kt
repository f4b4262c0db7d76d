/*
 * Models a register-client response read from JSON, mapping the keys actionID, actionType and
 * actionObject onto id, action and payload, where the payload holds a status code and description.
 */
package net.syravan.soundboard.data.controlapi.models.api.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class VMControlAPIDataResponseRegisterClient(
    @SerialName("actionID")
    override val id: String,
    @SerialName("actionType")
    override val action: String
) :VMControlAPIDataResponse() {
        @Serializable
        data class Payload(
            val status: Status
        )
        /**
         * Reading payload before it is assigned throws UninitializedPropertyAccessException.
         */
        @SerialName("actionObject")
        lateinit var payload: Payload
        @Serializable
        data class Status(
            val code: Int,
            val description: String
        )

    companion object
}
