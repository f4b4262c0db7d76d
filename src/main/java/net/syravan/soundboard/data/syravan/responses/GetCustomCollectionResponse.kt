/*
 * Holds a custom collection as decoded with kotlinx.serialization and turns it into a VMSoundboard
 * for a given user. toSoundboard builds the board's sounds from the SOUND-type dependencies
 * through getSoundsFromDependencies. It then picks a cover image and sets the capabilities from
 * the collection's locked flag. Ownership is decided by comparing ownerId with the caller's user
 * id.
 */
package net.syravan.soundboard.data.syravan.responses

import kotlinx.serialization.Serializable
import net.syravan.soundboard.data.syravan.models.VMAPIAsset
import net.syravan.soundboard.data.syravan.models.VMAPIAssetType
import net.syravan.soundboard.data.syravan.models.VMAPIResource
import net.syravan.soundboard.data.syravan.models.VMAPIResourceType
import net.syravan.soundboard.data.syravan.models.VMAPISound
import net.syravan.soundboard.domain.models.common.VMSoundContentSource
import net.syravan.soundboard.domain.models.common.VMSoundboardContentSource
import net.syravan.soundboard.domain.models.mediaplayer.ObfuscationMode
import net.syravan.soundboard.domain.models.sounds.DEFAULT_SOUND_CAPABILITIES
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import kotlin.time.DurationUnit
import kotlin.time.toDuration

@Serializable
data class GetCustomCollectionResponse(
    val id: String,
    val type: String,
    val name: String,
    val description: String,
    val custom: Boolean,
    val ownerId: String,
    val tags: List<String>,
    val assets: List<VMAPIAsset>,
    var sounds: List<VMAPISound> = emptyList(),
    val dependencies: List<VMAPIResource>? = null,
    val categories: List<String>? = null,
    val favorite: Boolean? = null,
    val duration: Double? = null,
    val locked: Boolean? = null
) {

    /**
     * The board counts as the user's own only when ownerId equals userId. A null locked makes the
     * first attribute false, yet it still yields the editable capabilities, because each check
     * compares against a fixed Boolean.
     */
    fun toSoundboard(userId: String): VMSoundboard {

        // This local shadows the sounds property, so the board's sounds and the image fallback
        // below come only from dependencies.
        val sounds = getSoundsFromDependencies(dependencies)

        // singleOrNull returns null when there are zero or several matching assets, so two ICON
        // assets make the cover fall through to the thumbnail.
        return VMSoundboard(
            id,
            name,
            description,
            VMSoundboard.Type.Custom,
            // Icon first, then thumbnail, then the first sound that has an image
            assets.singleOrNull { it.type == VMAPIAssetType.ICON }?.url
                ?: assets.singleOrNull { it.type == VMAPIAssetType.THUMBNAIL }?.url
                ?: sounds.firstOrNull { it.remoteImageUrl != null }?.remoteImageUrl,
            emptyList(),
            sounds,
            ownerId == userId,
            attributes = VMSoundboard.Attributes(locked == false, Int.MAX_VALUE),
            capabilities = locked.let {
                // Only locked == true disables selecting, adding sounds, renaming and deleting;
                // false and null both enable all four.
                if (it == true)
                    VMSoundboard.Capabilities(
                        canBeSelected = false,
                        canAddNewSounds = VMSoundboard.Capabilities.AddNewItemsCapability.No,
                        canEditName = false,
                        canBeDeleted = false
                    ) else
                    VMSoundboard.Capabilities(
                        canBeSelected = true,
                        canAddNewSounds = VMSoundboard.Capabilities.AddNewItemsCapability.Yes,
                        canEditName = true,
                        canBeDeleted = true
                    )
            },
            contentSource = VMSoundboardContentSource.SyravanAPI
        )
    }
    /**
     * Maps each SOUND dependency to a VMSound in list order and drops other types. Unlike the
     * board's cover, a sound's image prefers THUMBNAIL over ICON, and its audioUrl is null unless
     * exactly one AUDIO asset exists.
     */
    private fun getSoundsFromDependencies(dependencies: List<VMAPIResource>?): List<VMSound> {
        // With no dependencies the board has no sounds, so its cover can only come from its own
        // assets.
        if (dependencies == null) return emptyList()

        // A missing `locked` counts as locked, so `enabled` is false and `requiresPro` is true.
        // Duration is in seconds, so 2.5 becomes 2.5s.
        return dependencies
            .filter { it.type == VMAPIResourceType.SOUND }
            .map { resource ->
                VMSound(
                    id = resource.id,
                    name = resource.name,
                    audioUrl = resource.assets.singleOrNull { it.type == VMAPIAssetType.AUDIO }?.url,
                    audioObfuscationMode = ObfuscationMode.SoundboardContent,
                    attributes = VMSound.Attributes(
                        enabled = (resource.locked ?: true).not(),
                        requiresPro = resource.locked ?: true
                    ),
                    contentSource = VMSoundContentSource.SyravanAPI,
                    remoteImageUrl = resource.assets.singleOrNull { it.type == VMAPIAssetType.THUMBNAIL }?.url
                        ?: resource.assets.singleOrNull { it.type == VMAPIAssetType.ICON }?.url,
                    duration = resource.duration?.toDuration(DurationUnit.SECONDS),
                    capabilities = DEFAULT_SOUND_CAPABILITIES.apply {
                        // Sharing follows the resource's custom flag, whether or not the sound is
                        // locked.
                        canBeShared = resource.custom
                    }
                )
            }
    }
}
