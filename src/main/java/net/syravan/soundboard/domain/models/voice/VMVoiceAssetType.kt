/*
 * The two kinds of asset a VMVoiceAsset can hold.
 */
package net.syravan.soundboard.domain.models.voice

enum class VMVoiceAssetType {
    VOICE_XML,
    VOICE_DATA,
}
