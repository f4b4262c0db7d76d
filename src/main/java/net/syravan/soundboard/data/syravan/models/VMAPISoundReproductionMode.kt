/*
 * Serializable sound playback modes, each written as its SerialName string.
 */
package net.syravan.soundboard.data.syravan.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class VMAPISoundReproductionMode {
    @SerialName("playRestart")
    PLAYRESTART,

    @SerialName("playPause")
    PLAYPAUSE,

    /**
     * UNKNOWN is the default mode in VMAPISoundOptions.
     */
    @SerialName("unknown")
    UNKNOWN
}
