package net.syravan.soundboard.data.syravan.responses

import kotlinx.serialization.Serializable

/**
 * Token pair returned by the token endpoint for both grants. Other keys in the body are ignored.
 */
@Serializable
data class ObtainTokenSuccessResponse(
    val accessToken: String,
    val refreshToken: String,
)
