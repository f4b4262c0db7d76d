/*
 * Serializable category whose id property is read from and written as the name key.
 */
package net.syravan.soundboard.domain.models.tuna

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TunaSoundCategory(
    @SerialName("name")
    val id: String
)
