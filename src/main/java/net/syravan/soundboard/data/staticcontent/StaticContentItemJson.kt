package net.syravan.soundboard.data.staticcontent

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Describes a single item in static source.
 * Currently, only soundboards are present.
 */
@Serializable
sealed class StaticContentItemJson {
    /**
     * Decoded when the item's class discriminator is "soundboard"; omitted JSON fields take these
     * defaults, such as order becoming Int.MAX_VALUE.
     */
    @Serializable
    @SerialName("soundboard")
    data class Soundboard(
        val id: String,
        val name: String,
        val description: String,
        val imageUrl: String? = null,
        val shuffleItems: Boolean = false,
        val order: Int = Int.MAX_VALUE,
        var items: List<StaticContentSource> = emptyList()
    ) : StaticContentItemJson()
}
