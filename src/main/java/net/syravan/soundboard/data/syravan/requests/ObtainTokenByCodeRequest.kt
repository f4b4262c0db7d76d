package net.syravan.soundboard.data.syravan.requests

import kotlinx.serialization.Serializable

/**
 * Body of the token request for the authorization_code grant.
 */
@Serializable
data class ObtainTokenByCodeRequest(
    val grantType: String,
    val code: String,
    val clientId: String,
    val clientSecret: String,
)
