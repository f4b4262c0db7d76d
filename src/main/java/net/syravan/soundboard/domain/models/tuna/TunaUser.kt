/*
 * A serializable user record in which only id and profile are required, and the other fields
 * default to null, so they may be missing from the input.
 */
package net.syravan.soundboard.domain.models.tuna

import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer
import kotlinx.serialization.Serializable

/**
 * createdAt is encoded as ISO 8601 text, and slug, verified and createdAt are var, so they can be
 * changed after decoding.
 */
@Serializable
data class TunaUser(
    val id: String,
    val syravanAccountId: String? = null,
    val profile: TunaUserProfile,
    var slug: String? = null,
    var verified: Boolean? = null,
    @Serializable(with = InstantIso8601Serializer::class)
    var createdAt: Instant? = null
)
