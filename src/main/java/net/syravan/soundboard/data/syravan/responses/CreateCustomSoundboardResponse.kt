/*
 * Serializable data class wrapping a single string id, so equal ids give equal instances.
 */
package net.syravan.soundboard.data.syravan.responses

import kotlinx.serialization.Serializable

@Serializable
data class CreateCustomSoundboardResponse(
    val id: String
)
