/*
 * Decodes an add-sound reply through kotlinx.serialization, and the reply carries only an id
 * string.
 */
package net.syravan.soundboard.domain.models.tuna.responses

import kotlinx.serialization.Serializable

@Serializable
data class TunaAddSoundResponse(
    val id: String,
)
