package net.syravan.soundboard.data.controlapi.models.voice

import kotlinx.serialization.Serializable

/**
 * Represents a parameter of a voice.
 */
@Serializable
data class VMControlAPIDataVoiceParameter(
    /**
     * The name of the parameter.
     */
    val name: String,

    /**
     * The default value of the parameter.
     */
    val default: Float,

    /**
     * The normalized display value of the parameter.
     */
    val displayNormalized: Float,

    /**
     * The current value of the parameter.
     */
    var value: Float,

    /**
     * The minimum value of the parameter.
     */
    val minValue: Float,

    /**
     * The maximum value of the parameter.
     */
    val maxValue: Float,

    /**
     * The type controller of the parameter.
     */
    val typeController: Int,

    /**
     * The list of keys associated with the parameter.
     */
    val listOfKeys: List<String>? = emptyList()
)
