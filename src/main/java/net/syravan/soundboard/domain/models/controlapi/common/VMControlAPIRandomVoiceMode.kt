/*
 * Four random-voice modes, one per voice set: all, free, favourite, custom.
 */
package net.syravan.soundboard.domain.models.controlapi.common

enum class VMControlAPIRandomVoiceMode {
    AllVoices,
    FreeVoices,
    FavouriteVoices,
    CustomVoices,
}
