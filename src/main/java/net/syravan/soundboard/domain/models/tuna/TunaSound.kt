/*
 * Holds one serializable sound record with its owner, media paths, moderation flags and optional
 * upload and effect data. It derives loudness and explicitness from that data, and its var fields
 * can be filled in after it is built.
 */
package net.syravan.soundboard.domain.models.tuna

import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer
import kotlinx.serialization.Serializable

@Serializable
data class TunaSound(
    val id: String,
    val owner: TunaOwner,
    val title: String,
    val category: String,
    val dmca: Boolean,
    val tags: List<String>,
    val imagePath: String,
    val thumbnailS: String? = null,
    val thumbnailM: String? = null,
    val path: String,
    val oggPath: String,
    val description: String,
    @Serializable(with = InstantIso8601Serializer::class) val createdAt: Instant,
    val stats: TunaStat? = null,
    val anonymous: Boolean,
    val social: TunaSocial,
    var properties: TunaSoundProperties? = null,
    val permalink: String? = null,
    val explicit: Boolean,
    val updatedAt: Instant,
    val moderationStatus: String? = null,
    val uploadSource: String? = null,
    var uploadStatus: UploadStatus? = null,
    var dspNameEffects: List<String>? = null,
    var sourceSoundId: String? = null
) {
    /**
     * Loudness decides first: 5.0 is loud whatever the amplitude, while 20.0 is loud only with a
     * maximum amplitude of at least 120, such as 130.
     */
    val isLoud: Boolean
        get() {
            val isAboveMaximumAmplitude = properties?.maximumAmplitude?.let { it >= 120 } == true

            // Without a loudness value the sound is never treated as loud.
            return properties?.loudness?.let { it in -13.0F..13.0F || isAboveMaximumAmplitude } ?: false
        }

    /**
     * The status must equal "explicit" exactly, with the same case.
     */
    val isExplicit: Boolean
        get() = explicit || moderationStatus == "explicit"
}
