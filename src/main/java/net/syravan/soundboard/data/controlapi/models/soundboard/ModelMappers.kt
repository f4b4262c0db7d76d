/*
 * Converts a ControlAPI soundboard record into the domain VMSoundboard, converting its nested
 * sounds and voices unless lists already converted are passed in. The board image comes from the
 * first sound with a cached or remote image URL, falling back to the first voice with one; a
 * cached URL is preferred over the remote one per item.
 */
package net.syravan.soundboard.data.controlapi.models.soundboard

import net.syravan.soundboard.data.controlapi.models.sound.toVMSound
import net.syravan.soundboard.data.controlapi.models.voice.toVMVoice
import net.syravan.soundboard.domain.models.common.VMLicenseType
import net.syravan.soundboard.domain.models.common.VMSoundboardContentSource
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.presentation.sound.cachedImageUrl
import net.syravan.soundboard.presentation.voice.cachedImageUrl

/**
 * Order is kept only for custom boards, while collections get 0. The license is handed to each
 * voice conversion, so it has no effect when voices are supplied.
 */
fun VMControlAPIDataSoundboard.toVMSoundboard(
    order: Int,
    license: VMLicenseType?,
    sounds: List<VMSound>? = null,
    voices: List<VMVoice>? = null
): VMSoundboard {
    // A supplied list, even an empty one, is used as is; only null triggers conversion of the
    // record's own list.
    val sounds = sounds ?: this.sounds.map { it.toVMSound() }
    val voices = voices ?: this.voices.map { it.toVMVoice(license) }
    // First available image from sounds, falling back to voices
    val imageURL = sounds.firstNotNullOfOrNull { it.cachedImageUrl ?: it.remoteImageUrl }
        ?: voices.firstNotNullOfOrNull { it.cachedImageUrl ?: it.remoteImageUrl }

    // ControlAPI soundboards never allow adding items, renaming or removing the board. Their
    // description is always empty.
    return VMSoundboard(
        id = id,
        name = name,
        description = "",
        type = if (isCustom) VMSoundboard.Type.Custom else VMSoundboard.Type.Collection,
        imageUrl = imageURL,
        voices = voices,
        sounds = sounds,
        isOwned = isCustom,
        attributes = VMSoundboard.Attributes(
            enabled = isEnabled,
            order = if (isCustom) order else 0
        ),
        capabilities = VMSoundboard.Capabilities(
            canBeSelected = isEnabled,
            canAddNewSounds = VMSoundboard.Capabilities.AddNewItemsCapability.No,
            canEditName = false,
            canBeDeleted = false
        ),
        contentSource = VMSoundboardContentSource.ControlAPI
    )
}
