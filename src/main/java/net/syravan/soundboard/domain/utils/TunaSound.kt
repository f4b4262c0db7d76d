package net.syravan.soundboard.domain.utils

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import net.syravan.soundboard.domain.models.common.VMSoundContentSource
import net.syravan.soundboard.domain.models.mediaplayer.ObfuscationMode
import net.syravan.soundboard.domain.models.sounds.DEFAULT_SOUND_CAPABILITIES
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.models.tuna.TunaSound

/**
 * Converts a [TunaSound] object into a [VMSound] instance by mapping its properties to corresponding fields in [VMSound].
 *
 * @return A [VMSound] object built from the tuna sound's properties.
 */
fun TunaSound.toVMSound(): VMSound {
    // remoteImageUrl falls back from the small thumbnail to the medium one, then to imagePath. duration
    // is null when properties or duration is missing, and duration is read as seconds.
    return VMSound(
        id = id,
        name = title,
        audioUrl = oggPath,
        audioObfuscationMode = ObfuscationMode.None,
        remoteImageUrl = thumbnailS ?: thumbnailM ?: imagePath, //Reuse thumbnailM
        duration = properties?.duration?.toDuration(DurationUnit.SECONDS),
        ownerName = owner.name,
        attributes = VMSound.Attributes(true, false),
        capabilities = DEFAULT_SOUND_CAPABILITIES.apply {
            canBeShared = true
        },
        contentSource = VMSoundContentSource.StaticContent
    )
}
