/*
 * Singleton player errors for failing to set up or tear down.
 */
package net.syravan.soundboard.domain.models.audioplayer

sealed class InitException : AudioPlayerException() {
    object CannotInitialize : InitException()
    object CannotDestroy : InitException()
}
