/*
 * Serializable owner record; slug and verified default to null when missing from input.
 */
package net.syravan.soundboard.domain.models.tuna

import kotlinx.serialization.Serializable

@Serializable
data class TunaOwner(
    val id: String,
    val name: String,
    val slug: String? = null,
    val verified: Boolean? = null
)
