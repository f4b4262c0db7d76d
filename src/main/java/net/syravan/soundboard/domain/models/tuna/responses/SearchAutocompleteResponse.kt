/*
 * Carries autocomplete suggestion strings, which are decoded from the JSON array under the key
 * items.
 */
package net.syravan.soundboard.domain.models.tuna.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SearchAutocompleteResponse(
    @SerialName("items")
    val predictions: List<String>
)
