/*
 * Enum of five playback modes, each mapped to its own serial name for encoding and decoding.
 */
package net.syravan.soundboard.data.controlapi.models.sound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class VMControlAPIDataSoundPlaybackMode {
    
    /**
     * The serial name, not the constant name, is what appears in encoded data.
     */
    @SerialName("PlayRestart")
    PLAY_RESTART,
    
    @SerialName("PlayStop")
    PLAY_STOP,
    
    @SerialName("PlayPause")
    PLAY_PAUSE,
    
    @SerialName("PlayOverlap")
    PLAY_OVERLAP,
    
    @SerialName("PlayLoopOnPress")
    PLAY_LOOP_ON_PRESS,
}
