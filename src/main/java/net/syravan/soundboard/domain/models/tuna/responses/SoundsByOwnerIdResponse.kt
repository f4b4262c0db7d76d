/*
 * Decodes one page of an owner's sounds, with paging and play counters, through
 * kotlinx.serialization.
 */
package net.syravan.soundboard.domain.models.tuna.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.syravan.soundboard.domain.models.tuna.TunaSound

/**
 * The JSON key items fills sounds, and the other fields keep their own names.
 */
@Serializable
data class SoundsByOwnerIdResponse(
    val total: Int,
    val size: Int,
    val page: Int,
    val lastPage: Int,
    val totalPlayedCount: Int,
    val remixedCount: Int,
    @SerialName("items") val sounds: List<TunaSound>,
)
