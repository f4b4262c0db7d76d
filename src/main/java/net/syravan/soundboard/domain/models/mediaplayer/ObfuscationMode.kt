/*
 * Two-valued mode enum; None and SoundboardContent are its only constants.
 */
package net.syravan.soundboard.domain.models.mediaplayer

enum class ObfuscationMode {
    None,
    SoundboardContent
}
