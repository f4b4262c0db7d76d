/*
 * Builds a serializable request that sets one named voice parameter, sent as JSON with the keys
 * actionID, actionType and actionObject, where actionObject carries the parameter name and its
 * float value.
 */
package net.syravan.soundboard.data.controlapi.models.api.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class VMControlAPIDataRequestSetVoiceParameter(
    @SerialName("actionID")
    override val id: String,

    @SerialName("actionType")
    override val action: String

): VMControlAPIDataRequest() {
    @Serializable
    data class Payload(
        val parameterName: String,
        val parameterValue: ParameterValue
    ) {
        /**
         * The float sits inside its own object, so it is encoded nested as {"value": ...} rather
         * than as a bare number.
         */
        @Serializable
        data class ParameterValue(
            val value: Float
        )
    }

    /**
     * The payload is not a constructor argument, so callers assign it after construction, and it
     * stays null until they do.
     */
    @SerialName("actionObject")
    var payload: Payload? = null
}
