/*
 * A serializable value holding a profile's optional social account IDs and personal site. Each
 * field defaults to null, so decoding input that leaves out a key still succeeds.
 */
package net.syravan.soundboard.domain.models.tuna

import kotlinx.serialization.Serializable

@Serializable
data class TunaUserProfileSocial(
    val twitchId: String? = null,
    val twitterId: String? = null,
    val instagramId: String? = null,
    val tiktokId: String? = null,
    val youtubeId: String? = null,
    val soundcloudId: String? = null,
    val personalSite: String? = null
)
