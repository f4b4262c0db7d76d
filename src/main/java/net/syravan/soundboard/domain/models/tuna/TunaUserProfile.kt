/*
 * Serializable user profile where name and bio are required, other fields default to null, and
 * only bio can change.
 */
package net.syravan.soundboard.domain.models.tuna

import kotlinx.serialization.Serializable

@Serializable
data class TunaUserProfile(
    val name: String,
    var bio: String,
    val picture: String? = null,
    val banner: String? = null,
    val social: TunaUserProfileSocial? = null
)
