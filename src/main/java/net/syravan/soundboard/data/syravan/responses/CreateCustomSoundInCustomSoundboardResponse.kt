/*
 * Wraps one serializable string id; as a plain class rather than a data class, it compares by
 * reference.
 */
package net.syravan.soundboard.data.syravan.responses

import kotlinx.serialization.Serializable

@Serializable
class CreateCustomSoundInCustomSoundboardResponse(
    val id: String
)
