/*
 * Models a toggle response: JSON actionID and actionType fill id and action, and actionObject
 * carries one boolean.
 */
package net.syravan.soundboard.data.controlapi.models.api.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class VMControlAPIDataResponseToggleSetting(

    @SerialName("actionID")
    override val id: String,
    @SerialName("actionType")
    override val action: String

) : VMControlAPIDataResponse() {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    @SerialName("actionObject")
    lateinit var payload: Payload

    @Serializable
    data class Payload(
        val value: Boolean
    )

    companion object
}
