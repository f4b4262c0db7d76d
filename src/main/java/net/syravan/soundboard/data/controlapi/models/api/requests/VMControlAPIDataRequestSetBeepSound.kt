/*
 * Describes a serializable request whose JSON carries actionID, actionType and an optional
 * actionObject holding one integer badLanguage field.
 */
package net.syravan.soundboard.data.controlapi.models.api.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class VMControlAPIDataRequestSetBeepSound(
    @SerialName("actionID") override val id: String,
    @SerialName("actionType") override val action: String,
) : VMControlAPIDataRequest() {

    /**
     * Mutable and null by default, so callers fill it after construction.
     */
    @SerialName("actionObject") var payload: Payload? = null

    @Serializable
    data class Payload(
        val badLanguage: Int,
    )
}
