package net.syravan.soundboard.domain.models.mediaplayer

import kotlin.time.Duration

/**
 * The constructor is private, so instances cannot be built from outside this class; inputUri alone
 * is nullable.
 */
data class MediaPlayerInfo private constructor(
    val soundId: String,
    val instanceId: String,
    val inputUri: String?,
    val playerState: MediaPlayerState,
    val position: Duration,
    val progress: Double,
    val mediaDuration: Duration,
)
