/*
 * Deserializes a response holding a list of API resources and turns each into a domain soundboard
 * for one given user. toSoundboards maps resources one to one, deriving ownership and capabilities
 * by comparing each resource's ownerId with the userId passed in. Nullable flags and member lists
 * collapse to false or empty, and every soundboard starts with empty sound and voice lists.
 */
package net.syravan.soundboard.data.syravan.responses

import kotlinx.serialization.Serializable
import net.syravan.soundboard.data.syravan.models.VMAPIAssetType
import net.syravan.soundboard.data.syravan.models.VMAPIResource
import net.syravan.soundboard.data.syravan.models.VMAPIRol
import net.syravan.soundboard.domain.models.common.VMSoundboardContentSource
import net.syravan.soundboard.domain.models.social.VMFollower
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.models.voice.VMVoice

@Serializable
internal data class GetSharedCollectionsResponse(
    val resources: List<VMAPIResource>
) {
    /**
     * Output keeps the order and count of resources, and an empty resource list yields an empty
     * list. Because userId decides isOwned and capabilities, the same response maps differently
     * for different users.
     */
    fun toSoundboards(userId: String): List<VMSoundboard> {
        // Nullable fields fold to fixed values: a null locked counts as not enabled, a null shared
        // as false, and null members as no followers, with only FOLLOWER members kept.
        // singleOrNull also yields null when two assets match, so two ICON assets plus one
        // THUMBNAIL give the thumbnail URL.
        return resources.map { resource ->

            VMSoundboard(
                id = resource.id,
                name = resource.name,
                description = resource.description,
                // Prefers a single icon asset, then a single thumbnail asset
                imageUrl = resource.assets.singleOrNull { it.type == VMAPIAssetType.ICON }?.url ?:
                        resource.assets.singleOrNull { it.type == VMAPIAssetType.THUMBNAIL }?.url,
                attributes = VMSoundboard.Attributes(
                    enabled = resource.locked == false,
                    order = Int.MAX_VALUE,
                ),
                type = VMSoundboard.Type.Custom,
                isOwned = resource.ownerId == userId,
                followers = resource.members?.filter { it.role == VMAPIRol.FOLLOWER }?.map { VMFollower(it.userId, it.nickName) } ?: emptyList(),
                shared = resource.shared == true,
                voices = listOf<VMVoice>(),
                sounds = listOf<VMSound>(),
                capabilities = when (resource.ownerId) {
                    // Capabilities depend on ownerId alone. The owner may add items, rename and
                    // delete, while anyone else may only select it.
                    userId  -> VMSoundboard.Capabilities(
                        canBeSelected = true,
                        canAddNewSounds = VMSoundboard.Capabilities.AddNewItemsCapability.Yes,
                        canEditName = true,
                        canBeDeleted = true,
                    )

                    else -> VMSoundboard.Capabilities(
                        canBeSelected = true,
                        canAddNewSounds = VMSoundboard.Capabilities.AddNewItemsCapability.No,
                        canEditName = false,
                        canBeDeleted = false
                    )
                },
                contentSource = VMSoundboardContentSource.SyravanAPI,
            )
        }
    }
}
