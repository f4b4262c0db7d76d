/*
 * Serializable audio settings bundle in which every field has a default, so keys missing from
 * decoded data fall back to those defaults.
 */
package net.syravan.soundboard.domain.models.usdk

import kotlinx.serialization.Serializable

@Serializable
data class VMAudioSettings(
    val version: Int = 0,
    // CORE AUDIO SETTINGS
    val inputGain: Float = 1f,
    val soundboardGain: Float = 0.7f,

    // USDK SETTINGS
    val performanceQuality: VMAudioPerformanceQuality = VMAudioPerformanceQuality.Auto,
    val parameters: Map<String, Float> = emptyMap(),
)
