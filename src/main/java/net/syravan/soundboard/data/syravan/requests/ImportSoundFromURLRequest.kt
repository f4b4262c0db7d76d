/*
 * Serializable request payload carrying a sound's name, description and audio path, plus an icon
 * path that may be null.
 */
package net.syravan.soundboard.data.syravan.requests

import kotlinx.serialization.Serializable

@Serializable
data class ImportSoundFromURLRequest(
    val description: String,
    val name: String,
    val audioPath: String,
    val iconPath: String?
)
