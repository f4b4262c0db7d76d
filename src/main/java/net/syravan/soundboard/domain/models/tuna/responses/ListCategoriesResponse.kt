/*
 * Holds a list of sound categories, which kotlinx.serialization decodes from the JSON array under
 * the key items.
 */
package net.syravan.soundboard.domain.models.tuna.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.syravan.soundboard.domain.models.tuna.TunaSoundCategory

@Serializable
data class ListCategoriesResponse(
    @SerialName("items")
    val categories: List<TunaSoundCategory>
)
