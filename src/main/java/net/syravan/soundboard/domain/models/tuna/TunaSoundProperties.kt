/*
 * Serializable sound metadata; all fields default to zero, and the two Float fields accept null.
 */
package net.syravan.soundboard.domain.models.tuna

import kotlinx.serialization.Serializable

@Serializable
data class TunaSoundProperties(
    val duration: Int = 0,
    val loudness: Float? = 0F,
    val maximumAmplitude: Float? = 0F
)
