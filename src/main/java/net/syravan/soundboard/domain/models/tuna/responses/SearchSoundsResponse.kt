/*
 * Decodes one page of sound results from JSON, with the sounds read from the key items and four
 * integer paging fields.
 */
package net.syravan.soundboard.domain.models.tuna.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.syravan.soundboard.domain.models.tuna.TunaSound

@Serializable
data class SearchSoundsResponse(
    val total: Int,
    val size: Int,
    val page: Int,
    val lastPage: Int,
    @SerialName("items")
    val sounds: List<TunaSound>
)
