package net.syravan.soundboard.domain.models.mediaplayer

import kotlin.time.Duration

/**
 * inputUri alone is nullable.
 */
data class MediaPlayerInfo(
    val soundId: String,
    val instanceId: String,
    val inputUri: String?,
    val playerState: MediaPlayerState,
    val position: Duration,
    val progress: Double,
    val mediaDuration: Duration,
)
