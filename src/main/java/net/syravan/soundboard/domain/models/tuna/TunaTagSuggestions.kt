/*
 * Holds a serializable list of suggested tag strings under the key items.
 */
package net.syravan.soundboard.domain.models.tuna

import kotlinx.serialization.Serializable

@Serializable
data class TunaTagSuggestions(
    val items: List<String>
)
