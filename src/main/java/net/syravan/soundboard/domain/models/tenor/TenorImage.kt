/*
 * Describes one Tenor result, decoded with kotlinx.serialization, reading formats from the JSON
 * key media_formats.
 */
package net.syravan.soundboard.domain.models.tenor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TenorImage(
    val id: String,
    val title: String,
    @SerialName("media_formats") val formats: Formats
)
