/*
 * Values for MediaPlayerInfo.playerState: idle, loading, playing, paused or destroyed.
 */
package net.syravan.soundboard.domain.models.mediaplayer

enum class MediaPlayerState {
    IDLE,
    LOADING,
    PLAYING,
    PAUSED,
    DESTROYED
}
