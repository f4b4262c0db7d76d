package net.syravan.soundboard.data.controlapi.models.voice

import kotlinx.serialization.Serializable

/**
 * Represents the bitmaps associated with a voice.
 */
@Serializable
open class VMControlAPIDataVoiceBitmaps(
    /**
     * The default bitmap.
     */
    val default: String? = null,

    /**
     * The selected bitmap.
     */
    val selected: String? = null,

    /**
     * The transparent bitmap.
     */
    val transparent: String? = null
)
