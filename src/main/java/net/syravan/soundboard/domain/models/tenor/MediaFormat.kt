/*
 * Serializable pair of a URL string and integer size; both fields are required when decoding.
 */
package net.syravan.soundboard.domain.models.tenor

import kotlinx.serialization.Serializable

@Serializable
data class MediaFormat(
    val url: String,
    val size: Int,
)
