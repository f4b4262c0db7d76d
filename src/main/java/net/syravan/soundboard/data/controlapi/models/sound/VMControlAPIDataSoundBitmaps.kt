/*
 * Serializable holder of four optional strings; each stays null when its key is absent from the
 * decoded data.
 */
package net.syravan.soundboard.data.controlapi.models.sound

import kotlinx.serialization.Serializable

@Serializable
open class VMControlAPIDataSoundBitmaps(
    val default: String? = null,
    val selected: String? = null,
    val transparent: String? = null,

    val image: String? = null,
)
