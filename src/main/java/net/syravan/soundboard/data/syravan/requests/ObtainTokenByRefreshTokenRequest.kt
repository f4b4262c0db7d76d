package net.syravan.soundboard.data.syravan.requests

import kotlinx.serialization.Serializable

/**
 * Body of the token request for the refresh_token grant.
 */
@Serializable
data class ObtainTokenByRefreshTokenRequest(
    val grantType: String,
    val refreshToken: String,
    val clientId: String,
    val clientSecret: String,
)
