package net.syravan.soundboard.data.syravan.responses

import kotlinx.serialization.Serializable

/**
 * Reply of the rotate request: the seconds until the rotated content expires.
 */
@Serializable
data class RotateSyravanContentResponse(
    val expiresIn: Int
)
