/*
 * Sealed base for audio player errors, extendable only within this package.
 */
package net.syravan.soundboard.domain.models.audioplayer

sealed class AudioPlayerException : Exception()
