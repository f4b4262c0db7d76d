/*
 * Describes one voice for JSON exchange through kotlinx.serialization, mapping the keys "enabled",
 * "favorited" and "imageURL" onto Kotlin property names.
 */
package net.syravan.soundboard.data.controlapi.models.voice

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding needs id and friendlyName; absent flags become false, absent checksum or image URL
 * null.
 */
@Serializable
data class VMControlAPIDataVoice(
    val id: String,
    val friendlyName: String,
    @SerialName("enabled") var isEnabled: Boolean = false,
    var isCustom: Boolean = false,
    var isPurchased: Boolean = false,
    @SerialName("favorited") var isFavorite: Boolean = false,
    var isNew: Boolean = false,
    val bitmapChecksum: String? = null,
    @SerialName("imageURL") val imageUrl: String? = null
)
