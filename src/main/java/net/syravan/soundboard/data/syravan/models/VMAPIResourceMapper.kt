package net.syravan.soundboard.data.syravan.models

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import net.syravan.soundboard.domain.models.common.VMSoundContentSource
import net.syravan.soundboard.domain.models.common.VMSoundboardContentSource
import net.syravan.soundboard.domain.models.common.VMVoiceContentSource
import net.syravan.soundboard.domain.models.mediaplayer.ObfuscationMode
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.models.voice.VMVoiceAsset
import net.syravan.soundboard.domain.models.voice.VMVoiceAssetType

/**
 * Builds a soundboard from the resource and its already-mapped sounds and voices. Null locked
 * counts as not public, and slots are unbounded.
 */
fun VMAPIResource.toVMSoundboard(
    sounds: List<VMSound>,
    voices: List<VMVoice>,
    userId: String): VMSoundboard {

    // The thumbnail tries ICON, then THUMBNAIL, then the first sound with an image. singleOrNull
    // skips a type that has zero or several assets.
    return VMSoundboard(
        id = id,
        name = name,
        description = description,
        type = if (custom == true) { VMSoundboard.Type.Custom } else { VMSoundboard.Type.Collection },
        thumbnailUrl = this.assets.singleOrNull { it.type == VMAPIAssetType.ICON }?.url
            ?: this.assets.singleOrNull { it.type == VMAPIAssetType.THUMBNAIL }?.url
            ?: sounds.firstOrNull { it.remoteImageUrl != null }?.remoteImageUrl,
        voices = voices,
        sounds = sounds,
        isOwnedByUser = ownerId == userId,
        attributes = VMSoundboard.Attributes(isPublic = locked == false, numberOfSlots = Int.MAX_VALUE),
        capabilities = when {
            // Locked is checked first, so a locked custom board is still read-only.
            locked == true -> VMSoundboard.Capabilities(
                isForSale = true,
                addNewItemsCapability = VMSoundboard.Capabilities.AddNewItemsCapability.No,
                canEdit = false,
                canBeMovedToTrash = false)
            // A null or false custom flag gives a read-only collection. Only an unlocked custom
            // board is editable.
            custom != true -> VMSoundboard.Capabilities(
                isForSale = true,
                addNewItemsCapability = VMSoundboard.Capabilities.AddNewItemsCapability.No,
                canEdit = false,
                canBeMovedToTrash = false)
            else -> VMSoundboard.Capabilities(
                isForSale = true,
                addNewItemsCapability = VMSoundboard.Capabilities.AddNewItemsCapability.Yes,
                canEdit = true,
                canBeMovedToTrash = true) },
        contentSource = VMSoundboardContentSource.SyravanAPI)
}

/**
 * Returns null for anything but a voice, so a mixed list can go through mapNotNull.
 */
fun VMAPIResource.toVMVoice(): VMVoice? {
    if (this.type != VMAPIResourceType.VOICE) {
        return null
    }

    // Only AUDIO, AI and XML assets are kept before mapping, so toVMVoiceAsset cannot throw here.
    // A missing order becomes Int.MAX_VALUE.
    return VMVoice(
        id = id,
        name = name,
        imageUrl = this.assets.singleOrNull { it.type == VMAPIAssetType.ICON }?.url
            ?: this.assets.singleOrNull { it.type == VMAPIAssetType.THUMBNAIL }?.url,
        tags = tags,
        assets = this.assets
            .filter { it.type == VMAPIAssetType.AUDIO || it.type == VMAPIAssetType.AI || it.type == VMAPIAssetType.XML }
            .map { it.toVMVoiceAsset() },
        attributes = VMVoice.Attributes(
            isForFree = locked != true, isParking = custom == true, isWhispering = false, isNegotiable = false, isForSale = locked == true, isAI = false),
        capabilities = if (locked == true) {
            VMVoice.Capabilities(
                canBeMovedToTrash = false, canBeSetToPrivate = false, canEdit = false)
        } else {
            VMVoice.Capabilities(
                canBeMovedToTrash = true, canBeSetToPrivate = true, canEdit = true)
        },
        contentSource = VMVoiceContentSource.SyravanAPI,
        categories = this.categories ?: listOf(),
        keywords = this.keywords ?: listOf(),
        order = this.order ?: Int.MAX_VALUE)
}

/**
 * AUDIO and AI both become VOICE_DATA. Any other type throws.
 */
fun VMAPIAsset.toVMVoiceAsset(): VMVoiceAsset {
    val voiceAssetType = when (this.type) {
        VMAPIAssetType.XML -> VMVoiceAssetType.VOICE_XML
        VMAPIAssetType.AUDIO,
        VMAPIAssetType.AI -> VMVoiceAssetType.VOICE_DATA
        else -> throw Exception("Invalid asset type $type")
    }

    // A missing isPrivate counts as private. createdAt takes updatedAt.
    return VMVoiceAsset(
        id = this.id,
        type = voiceAssetType,
        name = this.name,
        md5Hash = this.hash,
        downloadUrl = this.url,
        isPrivate = this.isPrivate ?: true,
        createdAt = this.updatedAt)
}

/**
 * Returns null for anything but a sound.
 */
fun VMAPIResource.toVMSound(): VMSound? {
    if (this.type != VMAPIResourceType.SOUND) {
        return null
    }

    // The image tries THUMBNAIL before ICON, the reverse of voices. Duration is in seconds, so 3
    // becomes 3s.
    return VMSound(
        id = id,
        result = this.assets
            .singleOrNull { it.type == VMAPIAssetType.AUDIO }
            ?.url,
        obfuscationMode = ObfuscationMode.SoundboardContent,
        remoteImageUrl = this.assets
            .singleOrNull { it.type == VMAPIAssetType.THUMBNAIL }
            ?.url
            ?: this.assets
                .singleOrNull { it.type == VMAPIAssetType.ICON }
                ?.url,
        tags = this.tags,
        duration = duration?.toDuration(DurationUnit.SECONDS),
        name = this.name,
        attributes = VMSound.Attributes(
            isFree = this.locked != true,
            isForSale = this.locked == true),
        capabilities = if (this.locked == true) {
            // Locking disables playback and editing, but renaming always follows custom.
            VMSound.Capabilities(
                canBeStared = false,
                canBePlayedInLibrary = false,
                canBeTrimmed = false,
                canBePitched = false,
                canBeRenamed = this.custom)
        } else {
            VMSound.Capabilities(
                canBeStared = true,
                canBePlayedInLibrary = true,
                canBeTrimmed = true,
                canBePitched = true,
                canBeRenamed = this.custom)
        },
        contentSource = VMSoundContentSource.SyravanAPI)
}
