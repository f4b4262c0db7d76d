/*
 * Holds the access and refresh token strings, which kotlinx serialization can encode and decode.
 */
package net.syravan.soundboard.domain.models.syravan

import kotlinx.serialization.Serializable

@Serializable
data class SyravanAPITokens(
    val accessToken: String,
    val refreshToken: String
)
