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
 * The caller's order is kept only for custom soundboards. Every other soundboard gets order 0.
 */
fun VMControlAPIDataSoundboard.toVMSoundboard(
    order: Int,
    license: VMLicenseType,
    sounds: List<VMSound>? = null,
    voices: List<VMVoice>? = null
): VMSoundboard {
    // Lists passed in take priority over the decoded ones. Only null falls back to mapping, so an
    // empty list passed in stays empty.
    val sounds = sounds ?: this.sounds.map { it.toVMSound() }
    val voices = voices ?: this.voices.map { it.toVMVoice(license) }
    // First available image from sounds, falling back to voices
    val imageURL = sounds.firstNotNullOfOrNull { it.cachedImageUrl ?: it.remoteImageUrl }
        ?: voices.firstNotNullOfOrNull { it.cachedImageUrl ?: it.remoteImageUrl }

    // ControlAPI soundboards never allow adding items, removing items or removing the board. Their
    // shortname is always empty.
    return VMSoundboard(
        id = id,
        name = name,
        shortname = "",
        type = if (isCustom) VMSoundboard.Type.Custom else VMSoundboard.Type.Collection,
        remoteImageUrl = imageURL,
        voices = voices,
        sounds = sounds,
        isCustom = isCustom,
        attributes = VMSoundboard.Attributes(
            isLocked = isEnabled,
            order = if (isCustom) order else 0
        ),
        capabilities = VMSoundboard.Capabilities(
            canDownload = isEnabled,
            addNewItems = VMSoundboard.Capabilities.AddNewItemsCapability.No,
            canRemoveItems = false,
            canRemoveSoundboard = false
        ),
        contentSource = VMSoundboardContentSource.ControlAPI
    )
}
