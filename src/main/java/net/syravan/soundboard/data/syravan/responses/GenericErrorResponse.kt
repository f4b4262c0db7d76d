/*
 * Serializable error body whose two required strings, description and message, are keyed by
 * property name.
 */
package net.syravan.soundboard.data.syravan.responses

import kotlinx.serialization.Serializable

@Serializable
data class GenericErrorResponse(
    val description: String,
    val message: String,
)
