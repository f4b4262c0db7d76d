/*
 * Serializable value holding a follower's id and name, compared by both fields.
 */
package net.syravan.soundboard.domain.models.social

import kotlinx.serialization.Serializable

@Serializable
data class VMFollower(
    val id: String,
    val name: String,
)
