/*
 * Serializable voice category whose id is stored under the serialized key "name".
 */
package net.syravan.soundboard.domain.models.syravan

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VoiceCategory(
    @SerialName("name") val id: String,
)
