/*
 * Describes the JSON reply that carries soundboards: actionID and actionType arrive through the
 * constructor, and the soundboard list arrives under actionObject.
 */
package net.syravan.soundboard.data.controlapi.models.api.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.syravan.soundboard.data.controlapi.models.soundboard.VMControlAPIDataSoundboard

@Serializable
class VMControlAPIDataResponseGetSoundboards(
    @SerialName("actionID") override val id: String,
    @SerialName("actionType") override val action: String
) : VMControlAPIDataResponse()
{
    @Serializable
    data class Payload(
        val soundboards: List<VMControlAPIDataSoundboard>
    )

    /**
     * This is filled from actionObject during decoding, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    @SerialName("actionObject")
    lateinit var payload: Payload

    companion object
}
