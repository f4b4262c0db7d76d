/*
 * Kotlinx-serializable control request that sets the random voice mode, with its id and action
 * written under the "actionID" and "actionType" keys.
 */
package net.syravan.soundboard.data.controlapi.models.api.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.syravan.soundboard.data.controlapi.models.voice.VMControlAPIDataRandomVoiceMode

@Serializable
class VMControlAPIDataRequestSetRandomVoice(
    @SerialName("actionID") override val id: String,
    @SerialName("actionType") override val action: String,
): VMControlAPIDataRequest() {

    /**
     * Starts null and is assigned after construction; it carries the requested mode under the
     * "actionObject" key.
     */
    @SerialName("actionObject")
    var payload: Payload? = null

    @Serializable
    data class Payload(
        val mode: VMControlAPIDataRandomVoiceMode
    )
}
