/*
 * Resource kinds, each read from and written as the lowercase name given in its SerialName.
 */
package net.syravan.soundboard.data.syravan.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class VMAPIResourceType {
    @SerialName("sound")
    SOUND,
    @SerialName("collection")
    COLLECTION,
    @SerialName("voice")
    VOICE,
    @SerialName("unknown")
    UNKNOWN
}
