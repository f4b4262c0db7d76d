package net.syravan.soundboard.data.syravan.models

import kotlin.collections.emptyList
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import net.syravan.soundboard.domain.models.common.VMSoundContentSource
import net.syravan.soundboard.domain.models.mediaplayer.ObfuscationMode
import net.syravan.soundboard.domain.models.sounds.DEFAULT_SOUND_CAPABILITIES
import net.syravan.soundboard.domain.models.sounds.VMSound

/**
 * A null dependency list yields an empty list, and only SOUND resources are kept.
 */
fun getSoundsFromDependencies(dependencies: List<VMAPIResource>?): List<VMSound> {
	return dependencies?.filter { it.type == VMAPIResourceType.SOUND }?.map {
		// An asset type that is absent or repeated gives a null URL, and a missing thumbnail falls
		// back to the icon. Duration 3 becomes three seconds.
		VMSound(
			id = it.id,
			name = it.name,
			audioUrl = it.assets.singleOrNull { asset -> asset.type == VMAPIAssetType.AUDIO }?.url,
			obfuscationMode = ObfuscationMode.SoundboardContent,
			thumbnailUrl = it.assets.singleOrNull { asset -> asset.type == VMAPIAssetType.THUMBNAIL }?.url
				?: it.assets.singleOrNull { asset -> asset.type == VMAPIAssetType.ICON }?.url,
			loadedDuration = it.duration?.toDuration(DurationUnit.SECONDS),
			capabilities = DEFAULT_SOUND_CAPABILITIES.apply {
				canBeShared = it.custom
			},
			attributes = VMSound.Attributes(
				isDownloadable = !(it.locked ?: true),
				isPublic = it.locked ?: true,
			),
			source = VMSoundContentSource.SyravanAPI,
		)
	} ?: emptyList()
}
