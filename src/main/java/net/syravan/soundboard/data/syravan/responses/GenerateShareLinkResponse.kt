/*
 * Serializable data class carrying a single string field named link.
 */
package net.syravan.soundboard.data.syravan.responses

import kotlinx.serialization.Serializable

@Serializable
data class GenerateShareLinkResponse(
    val link: String
)
