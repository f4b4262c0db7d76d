/*
 * Describes the JSON reply that carries a user: actionID and actionType arrive through the
 * constructor, and the user itself arrives under actionObject.
 */
package net.syravan.soundboard.data.controlapi.models.api.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.syravan.soundboard.data.controlapi.models.user.VMControlAPIDataUser

@Serializable
class VMControlAPIDataResponseGetUser(
    @SerialName("actionID") override val id: String,
    @SerialName("actionType") override val action: String
) : VMControlAPIDataResponse()
{
    /**
     * Holds the user object directly, with no Payload wrapper class.
     */
    @SerialName("actionObject")
    lateinit var payload: VMControlAPIDataUser

    companion object
}
