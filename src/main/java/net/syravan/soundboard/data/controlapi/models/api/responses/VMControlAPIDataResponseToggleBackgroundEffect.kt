/*
 * Decodes a control API response for toggling a background effect, whose actionObject holds a
 * nested payload.
 */
package net.syravan.soundboard.data.controlapi.models.api.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class VMControlAPIDataResponseToggleBackgroundEffect(
    @SerialName("actionID") override val id: String,
    @SerialName("actionType") override val action: String,
) : VMControlAPIDataResponse() {
    @SerialName("actionObject")
    lateinit var payload: Payload

    /**
     * value is nullable, so callers must handle a payload that carries no state.
     */
    @Serializable
    data class Payload(
        val value: Boolean?,
    )

    companion object
}
