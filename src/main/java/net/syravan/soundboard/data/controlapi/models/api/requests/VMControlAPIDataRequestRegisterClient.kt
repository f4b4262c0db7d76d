/*
 * A serializable register-client request whose fields are written as actionID, actionType and
 * actionObject in the serialized form.
 */
package net.syravan.soundboard.data.controlapi.models.api.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class VMControlAPIDataRequestRegisterClient(
    @SerialName("actionID")
    override val id: String,
    @SerialName("actionType")
    override val action: String,
) : VMControlAPIDataRequest() {

    /**
     * Not a constructor parameter, so it starts as null until assigned.
     */
    @SerialName("actionObject")
    var payload: Payload? = null

    @Serializable
    data class Payload(
        val clientKey: String
    )

}
