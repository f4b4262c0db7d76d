/*
 * Seven lifecycle states of a player, from not initialized through destroyed.
 */
package net.syravan.soundboard.domain.models.mediaplayer

enum class FrameworkPlayerState {
    NotInitialized,
    Initializing,
    Idle,
    Playing,
    Paused,
    Stopped,
    Destroyed,
}
