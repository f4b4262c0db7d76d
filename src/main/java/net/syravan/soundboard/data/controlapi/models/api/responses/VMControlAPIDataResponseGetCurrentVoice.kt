/*
 * Decodes a current-voice reply, mapping actionID and actionType to id and action, and the
 * actionObject key straight to the voice object with no wrapping class.
 */
package net.syravan.soundboard.data.controlapi.models.api.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

import net.syravan.soundboard.data.controlapi.models.voice.VMControlAPIDataCurrentVoice

@Serializable
@Suppress("CanBeParameter")
class VMControlAPIDataResponseGetCurrentVoice(
    @SerialName("actionID") override val id: String,
    @SerialName("actionType") override val action: String,
) : VMControlAPIDataResponse() {
    @SerialName("actionObject")
    lateinit var payload: VMControlAPIDataCurrentVoice

    companion object
}
