package net.syravan.soundboard.data.syravan.responses

import kotlinx.serialization.Serializable
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import net.syravan.soundboard.data.syravan.models.VMAPIAssetType
import net.syravan.soundboard.data.syravan.models.VMAPIResource
import net.syravan.soundboard.data.syravan.models.VMAPIResourceType
import net.syravan.soundboard.data.syravan.models.VMAPIRol
import net.syravan.soundboard.domain.models.common.VMSoundContentSource
import net.syravan.soundboard.domain.models.common.VMSoundboardContentSource
import net.syravan.soundboard.domain.models.mediaplayer.ObfuscationMode
import net.syravan.soundboard.domain.models.social.VMFollower
import net.syravan.soundboard.domain.models.sounds.DEFAULT_SOUND_CAPABILITIES
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.models.sounds.VMSoundboard

/**
 * Missing dependencies decode as null, and an empty sound list is built from that.
 */
@Serializable
data class GetSharedCollectionResponse(
    val resource: VMAPIResource,
    val dependencies: List<VMAPIResource>? = null
) {
    /**
     * Only the owner, whose id equals userId, may add, rename or hide items; anyone else only gets
     * the menu.
     */
    fun toSoundboard(userId: String): VMSoundboard {
        val sounds = getSoundsFromDependencies(dependencies)
        // Banner comes from a single ICON asset, then a single THUMBNAIL, then the first sound
        // with an image. singleOrNull returns null on duplicates too, so two icons fall through to
        // the next choice.
        with(resource) {
            return VMSoundboard(
                id = id,
                _displayName = name,
                displayDescription = description,
                type = VMSoundboard.Type.Custom,
                bannerUrl = assets.singleOrNull { it.type == VMAPIAssetType.ICON }?.url
                    ?: assets.singleOrNull { it.type == VMAPIAssetType.THUMBNAIL }?.url
                    ?: sounds.firstNotNullOfOrNull { it.remoteImageUrl },
                voices = listOf(),
                items = sounds,
                hasChanged = shared == true,
                isFromCurrentUser = ownerId == userId,
                followers = members?.filter { it.role == VMAPIRol.FOLLOWER }
                    ?.map { VMFollower(id = it.userId, displayName = it.nickName) }
                    ?: listOf(),
                attributes = VMSoundboard.Attributes(
                    canReorderItems = locked == false,
                    maxItems = Int.MAX_VALUE
                ),
                capabilities = when {
                    ownerId == userId -> VMSoundboard.Capabilities(
                        canShowMenu = true,
                        addNewItems = VMSoundboard.Capabilities.AddNewItemsCapability.Yes,
                        canRenameItems = true,
                        canHideItems = true
                    )

                    else -> VMSoundboard.Capabilities(
                        canShowMenu = true,
                        addNewItems = VMSoundboard.Capabilities.AddNewItemsCapability.No,
                        canRenameItems = false,
                        canHideItems = false
                    )
                },
                contentSource = VMSoundboardContentSource.SyravanAPI
            )
        }
    }

    /**
     * Keeps only SOUND dependencies and gives an empty list for null. Sounds prefer THUMBNAIL over
     * ICON, the reverse of the banner. A duration of 3 becomes 3 seconds. A missing locked flag
     * counts as locked, so the Syravan voice is off and paste is on.
     */
    private fun getSoundsFromDependencies(dependencies: List<VMAPIResource>?) =
        dependencies
            ?.filter { it.type == VMAPIResourceType.SOUND }
            ?.map { resource ->
                VMSound(
                    id = resource.id,
                    remoteAudioUrl = resource.assets
                        .singleOrNull { it.type == VMAPIAssetType.AUDIO }?.url,
                    trackType = ObfuscationMode.SoundboardContent,
                    remoteImageUrl = resource.assets
                        .singleOrNull { it.type == VMAPIAssetType.THUMBNAIL }?.url
                        ?: resource.assets
                            .singleOrNull { it.type == VMAPIAssetType.ICON }?.url,
                    duration = resource.duration?.toDuration(DurationUnit.SECONDS),
                    _displayName = resource.name,
                    attributes = VMSound.Attributes(
                        canUseSyravanVoice = !(resource.locked ?: true),
                        canPasteIntoRealLife = resource.locked ?: true
                    ),
                    capabilities = DEFAULT_SOUND_CAPABILITIES.apply {
                        canBeShared = resource.custom
                    },
                    contentSource = VMSoundContentSource.SyravanAPI
                )
            } ?: listOf()
}
