package net.syravan.soundboard.framework.mediaplayer

import kotlin.time.Duration
import kotlinx.coroutines.flow.StateFlow
import net.syravan.soundboard.domain.models.mediaplayer.FrameworkPlayerState

/**
 * Each Boolean result reports whether the call succeeded. playerState carries the state reported
 * back by the engine.
 */
interface IMediaPlayer {
    val playerState: StateFlow<FrameworkPlayerState>
    val id: String
    suspend fun initialize(id: String, inputUri: String): Boolean
    suspend fun play(): Boolean
    suspend fun stop(): Boolean
    suspend fun pause(): Boolean
    suspend fun release(): Boolean
    fun getCurrentPosition(): Duration?
    fun getDuration(): Duration?
}
