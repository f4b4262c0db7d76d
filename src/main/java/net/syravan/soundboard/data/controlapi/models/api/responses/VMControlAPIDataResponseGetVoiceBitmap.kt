/*
 * Models a JSON reply carrying one voice's bitmap data, mapping actionID and actionType onto the
 * base response and actionObject onto a nested payload.
 */
package net.syravan.soundboard.data.controlapi.models.api.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.syravan.soundboard.data.controlapi.models.voice.VMControlAPIDataVoiceBitmaps

@Serializable
class VMControlAPIDataResponseGetVoiceBitmap(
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
        @SerialName("voiceID")
        val voiceId: String,
        val result: VMControlAPIDataVoiceBitmaps
    )

}
