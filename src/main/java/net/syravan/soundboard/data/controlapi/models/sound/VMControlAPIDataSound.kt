/*
 * Holds one sound's record from the control API, decoded from JSON by kotlinx.serialization.
 */
package net.syravan.soundboard.data.controlapi.models.sound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON keys "enabled", "favorited", "showProLogo" and "imageURL" map to differently named
 * properties. A missing "favorited" decodes as false and a missing "imageURL" as null, while every
 * other field must be present.
 */
@Serializable
data class VMControlAPIDataSound(
    val id: String,
    val name: String,
    var isCustom: Boolean,
    @SerialName("enabled")
    var isEnabled: Boolean,
    @SerialName("favorited")
    var isFavorite: Boolean = false,
    val playbackMode: VMControlAPIDataSoundPlaybackMode,
    val loop: Boolean,
    val muteOtherSounds: Boolean,
    val muteVoice: Boolean,
    val stopOtherSounds: Boolean,
    @SerialName("showProLogo")
    var requiresPro: Boolean,
    val bitmapChecksum: String?,
    @SerialName(value = "imageURL")
    val imageUrl: String? = null
)
