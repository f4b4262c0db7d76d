package net.syravan.soundboard.data.syravan.models

import kotlin.collections.emptyList
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.serialization.Serializable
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
			audioObfuscationMode = ObfuscationMode.SoundboardContent,
			remoteImageUrl = it.assets.singleOrNull { asset -> asset.type == VMAPIAssetType.THUMBNAIL }?.url
				?: it.assets.singleOrNull { asset -> asset.type == VMAPIAssetType.ICON }?.url,
			duration = it.duration?.toDuration(DurationUnit.SECONDS),
			capabilities = DEFAULT_SOUND_CAPABILITIES.apply {
				canBeShared = it.custom
			},
			attributes = VMSound.Attributes(
				enabled = !(it.locked ?: true),
				requiresPro = it.locked ?: true,
			),
			contentSource = VMSoundContentSource.SyravanAPI,
		)
	} ?: emptyList()
}

/**
 * Fields with defaults may be absent from the input and decode as null, or UNKNOWN for type. Id,
 * name, description, custom, tags and assets have no default, so decoding fails without them.
 */
@Serializable
data class VMAPIResource(
    val id: String, // resource id
    val type: VMAPIResourceType = VMAPIResourceType.UNKNOWN, // resource type
    val name: String, // resource name
    val description: String, // resource description
    val custom: Boolean, // true if resource is custom
    val ownerId: String? = null, // owner id
    val tags: List<String>, // resource tags
    val assets: List<VMAPIAsset>, // resource assets
    val dependencies: List<String>? = null, // resource dependencies
    val categories: List<String>? = null, // resource categories
    val locked: Boolean? = null, // true if resource is locked
    val keywords: List<String>? = null, // resource keywords
    val shared: Boolean? = null, // true if resource is shared
    val members: List<VMAPIMember>? = null, // list of members
    val favorite: Boolean? = null, // true if resource is favorite
    val duration: Double? = null, // resource duration
    val options: VMAPISoundOptions? = null, // resource sound options
    val order: Int? = null // resource order
)
