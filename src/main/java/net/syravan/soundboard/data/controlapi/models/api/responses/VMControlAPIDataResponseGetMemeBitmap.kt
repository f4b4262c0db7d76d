/*
 * Decodes a meme-bitmap response, mapping actionID and actionType onto the inherited id and
 * action, with the result read from actionObject.
 */
package net.syravan.soundboard.data.controlapi.models.api.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.syravan.soundboard.data.controlapi.models.sound.VMControlAPIDataSoundBitmaps

@Serializable
class VMControlAPIDataResponseGetMemeBitmap (
    @SerialName("actionID")
    override val id: String,
    @SerialName("actionType")
    override val action: String
) : VMControlAPIDataResponse() {
    /**
     * Reading payload before decoding sets it throws UninitializedPropertyAccessException.
     */
    @SerialName("actionObject")
    lateinit var payload : Payload

    @Serializable
    data class Payload(
        val memeId : String,
        val result: VMControlAPIDataSoundBitmaps
    )
}
