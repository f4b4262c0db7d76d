/*
 * Serializable like and share counts; both fields are required when decoding.
 */
package net.syravan.soundboard.domain.models.tuna

import kotlinx.serialization.Serializable

@Serializable
data class TunaSocial(
    val likeCount: Int,
    val sharedCount: Int
)
