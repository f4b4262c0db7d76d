package net.syravan.soundboard.data.syravan.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class VMAPIAssetType {
    @SerialName("audio")
    AUDIO,
    @SerialName("icon")
    ICON,
    @SerialName("xml")
    XML,
    @SerialName("preview")
    PREVIEW,
    @SerialName("thumbnail")
    THUMBNAIL,
    @SerialName("ai")
    AI,
    // Used as the default when an asset has no type.
    @SerialName("unknown")
    UNKNOWN,
}
