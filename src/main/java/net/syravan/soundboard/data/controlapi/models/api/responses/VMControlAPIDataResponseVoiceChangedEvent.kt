/*
 * Models a voice-changed event: actionID and actionType map to the inherited id and action, while
 * actionObject decodes into the current-voice model.
 */
package net.syravan.soundboard.data.controlapi.models.api.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.syravan.soundboard.data.controlapi.models.voice.VMControlAPIDataCurrentVoice

@Serializable
class VMControlAPIDataResponseVoiceChangedEvent(

    @SerialName("actionID")
    override val id: String,
    @SerialName("actionType")
    override val action: String

) : VMControlAPIDataResponse() {

    /**
     * Unset until assigned; reading it earlier throws UninitializedPropertyAccessException.
     */
    @SerialName("actionObject")
    lateinit var payload: VMControlAPIDataCurrentVoice

    companion object
}
