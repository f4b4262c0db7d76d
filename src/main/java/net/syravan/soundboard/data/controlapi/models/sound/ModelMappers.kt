package net.syravan.soundboard.data.controlapi.models.sound

import net.syravan.soundboard.domain.models.common.VMSoundContentSource
import net.syravan.soundboard.domain.models.mediaplayer.ObfuscationMode
import net.syravan.soundboard.domain.models.sounds.VMSound

/**
 * The audio URL always stays null here; capabilities take only the enabled and custom flags, the
 * other three always false.
 */
fun VMControlAPIDataSound.toVMSound(
    imageUrl: String? = null
): VMSound = VMSound(
    id = this.id,
    name = this.name,
    audioObfuscationMode = ObfuscationMode.None,
    // An explicit image URL wins; otherwise the sound's own one, if it is not empty
    remoteImageUrl = imageUrl ?: this.imageUrl.takeIf { !it.isNullOrEmpty() },
    audioUrl = null,
    attributes = VMSound.Attributes(this.isEnabled, this.requiresPro),
    capabilities = VMSound.Capabilities(this.isEnabled, false, false, false, this.isCustom),
    contentSource = VMSoundContentSource.ControlAPI
)
