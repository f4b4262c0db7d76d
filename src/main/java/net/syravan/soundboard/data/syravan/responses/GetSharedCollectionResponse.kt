/*
 * Turns a shared-collection API response into a VMSoundboard for the calling user. toSoundboard
 * first converts the SOUND dependencies into VMSound entries. It then builds the board from the
 * top-level resource and uses those sounds as a last source for the board's image. Ownership,
 * capabilities and editing rights all depend on comparing the resource's ownerId with the given
 * userId.
 */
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
 * The serializable payload. The resource field describes the collection itself. The dependencies
 * field defaults to null when the payload omits it, and that yields a board with no sounds.
 */
@Serializable
data class GetSharedCollectionResponse(
    val resource: VMAPIResource,
    val dependencies: List<VMAPIResource>? = null
) {
    /**
     * Only the owner, whose id equals userId, may add sounds, rename or delete the board; anyone
     * else can only select it.
     */
    fun toSoundboard(userId: String): VMSoundboard {
        // The sounds are built before the board because the image fallback reads the first sound
        // that has a remoteImageUrl.
        val sounds = getSoundsFromDependencies(dependencies)
        // Inside this block, bare names such as id, assets, ownerId, members and locked refer to
        // resource. The test shared == true turns a null flag into false. The test locked == false
        // means a missing flag leaves the board disabled.
        with(resource) {
            // singleOrNull gives null for zero or several matches. So with two ICON assets and one
            // THUMBNAIL, the thumbnail URL is used. With neither, the first sound image is used,
            // or else null. A null members list gives an empty follower list, and only FOLLOWER
            // members are kept.
            return VMSoundboard(
                id = id,
                name = name,
                description = description,
                type = VMSoundboard.Type.Custom,
                imageUrl = assets.singleOrNull { it.type == VMAPIAssetType.ICON }?.url
                    ?: assets.singleOrNull { it.type == VMAPIAssetType.THUMBNAIL }?.url
                    ?: sounds.firstNotNullOfOrNull { it.remoteImageUrl },
                voices = listOf(),
                sounds = sounds,
                shared = shared == true,
                isOwned = ownerId == userId,
                followers = members?.filter { it.role == VMAPIRol.FOLLOWER }
                    ?.map { VMFollower(id = it.userId, name = it.nickName) }
                    ?: listOf(),
                attributes = VMSoundboard.Attributes(
                    enabled = locked == false,
                    order = Int.MAX_VALUE
                ),
                capabilities = when {
                    // This branch uses the same ownerId == userId test as isOwned, so the two
                    // fields always agree.
                    ownerId == userId -> VMSoundboard.Capabilities(
                        canBeSelected = true,
                        canAddNewSounds = VMSoundboard.Capabilities.AddNewItemsCapability.Yes,
                        canEditName = true,
                        canBeDeleted = true
                    )

                    else -> VMSoundboard.Capabilities(
                        canBeSelected = true,
                        canAddNewSounds = VMSoundboard.Capabilities.AddNewItemsCapability.No,
                        canEditName = false,
                        canBeDeleted = false
                    )
                },
                contentSource = VMSoundboardContentSource.SyravanAPI
            )
        }
    }

    /**
     * Keeps only SOUND dependencies and gives an empty list for null. Sounds prefer THUMBNAIL over
     * ICON, the reverse of the banner. A duration of 3 becomes 3 seconds. A missing locked flag
     * counts as locked, so the sound is disabled and requires Pro.
     */
    private fun getSoundsFromDependencies(dependencies: List<VMAPIResource>?) =
        dependencies
            ?.filter { it.type == VMAPIResourceType.SOUND }
            ?.map { resource ->
                VMSound(
                    id = resource.id,
                    audioUrl = resource.assets
                        .singleOrNull { it.type == VMAPIAssetType.AUDIO }?.url,
                    audioObfuscationMode = ObfuscationMode.SoundboardContent,
                    remoteImageUrl = resource.assets
                        .singleOrNull { it.type == VMAPIAssetType.THUMBNAIL }?.url
                        ?: resource.assets
                            .singleOrNull { it.type == VMAPIAssetType.ICON }?.url,
                    duration = resource.duration?.toDuration(DurationUnit.SECONDS),
                    name = resource.name,
                    attributes = VMSound.Attributes(
                        enabled = !(resource.locked ?: true),
                        requiresPro = resource.locked ?: true
                    ),
                    capabilities = DEFAULT_SOUND_CAPABILITIES.apply {
                        // Sharing follows the resource's custom flag, and the other capabilities
                        // come from DEFAULT_SOUND_CAPABILITIES.
                        canBeShared = resource.custom
                    },
                    contentSource = VMSoundContentSource.SyravanAPI
                )
            } ?: listOf()
}
