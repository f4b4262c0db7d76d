/*
 * Random voice modes, serialized by constant name and mapped one-to-one onto the domain enum.
 */
package net.syravan.soundboard.data.controlapi.models.voice

import kotlinx.serialization.Serializable

@Serializable
enum class VMControlAPIDataRandomVoiceMode {
    AllVoices,
    FreeVoices,
    FavouriteVoices,
    CustomVoices,
}
