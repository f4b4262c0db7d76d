/*
 * Holds one voice parameter's name, default, range, controller type and optional keys; only value
 * can change in place.
 */
package net.syravan.soundboard.domain.models.voice

data class VMVoiceParameter(
    val name: String,
    val default: Float,
    val displayNormalized: Float,
    var value: Float,
    val minValue: Float,
    val maxValue: Float,
    val typeController: Int,
    val listOfKeys: List<String>? = listOf(),
)
