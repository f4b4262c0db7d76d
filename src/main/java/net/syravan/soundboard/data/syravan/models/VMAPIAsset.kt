package net.syravan.soundboard.data.syravan.models

import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer
import kotlinx.serialization.Serializable

/**
 * Represents an asset returned by the API.
 */
@Serializable
data class VMAPIAsset(
    val id: String,
    val type: VMAPIAssetType = VMAPIAssetType.UNKNOWN,
    val url: String,
    val hash: String,
    val name: String,
    val duration: Double? = null,
    val isPrivate: Boolean? = null,
    val synchronized: Boolean? = null,
    @Serializable(InstantIso8601Serializer::class)
    val updatedAt: Instant,
)
