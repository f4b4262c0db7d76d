/*
 * Converts API resource records into domain soundboards, voices, voice assets and sounds. The
 * voice and sound converters return null when the resource type does not match, so a caller can
 * map a mixed list and drop the nulls. A soundboard takes its sounds and voices already mapped, so
 * those conversions run first. Image and audio URLs come from singleOrNull, which gives null when
 * no asset of a type matches or when more than one does. The nullable locked and custom flags
 * decide the enabled state and capabilities.
 */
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
 * counts as not enabled, and the order is last.
 */
fun VMAPIResource.toVMSoundboard(
    sounds: List<VMSound>,
    voices: List<VMVoice>,
    userId: String): VMSoundboard {

    // Image fallback goes icon, then thumbnail, then the first sound with a remote image; with two
    // ICON assets the icon lookup yields null and the thumbnail is tried. A null custom makes the
    // board a Collection.
    return VMSoundboard(
        id = id,
        name = name,
        description = description,
        type = if (custom == true) { VMSoundboard.Type.Custom } else { VMSoundboard.Type.Collection },
        imageUrl = this.assets.singleOrNull { it.type == VMAPIAssetType.ICON }?.url
            ?: this.assets.singleOrNull { it.type == VMAPIAssetType.THUMBNAIL }?.url
            ?: sounds.firstOrNull { it.remoteImageUrl != null }?.remoteImageUrl,
        voices = voices,
        sounds = sounds,
        isOwned = ownerId == userId,
        attributes = VMSoundboard.Attributes(enabled = locked == false, order = Int.MAX_VALUE),
        capabilities = when {
            // This branch is checked first, so a locked custom board still loses editing and
            // deletion.
            locked == true -> VMSoundboard.Capabilities(
                canBeSelected = true,
                canAddNewSounds = VMSoundboard.Capabilities.AddNewItemsCapability.No,
                canEditName = false,
                canBeDeleted = false)
            // Reached when custom is null or false; it grants the same read-only set as a locked
            // board, so only an unlocked board with custom true gets the else branch.
            custom != true -> VMSoundboard.Capabilities(
                canBeSelected = true,
                canAddNewSounds = VMSoundboard.Capabilities.AddNewItemsCapability.No,
                canEditName = false,
                canBeDeleted = false)
            else -> VMSoundboard.Capabilities(
                canBeSelected = true,
                canAddNewSounds = VMSoundboard.Capabilities.AddNewItemsCapability.Yes,
                canEditName = true,
                canBeDeleted = true) },
        contentSource = VMSoundboardContentSource.SyravanAPI)
}

/**
 * Returns null for any resource that is not a VOICE.
 */
fun VMAPIResource.toVMVoice(): VMVoice? {
    if (this.type != VMAPIResourceType.VOICE) {
        return null
    }

    // The icon is preferred over the thumbnail, with no fallback to sounds. Assets are filtered to
    // the three types toVMVoiceAsset accepts, so the map cannot hit its throw. Missing categories
    // and keywords become empty lists, and a missing order sorts last.
    return VMVoice(
        id = id,
        name = name,
        remoteImageUrl = this.assets.singleOrNull { it.type == VMAPIAssetType.ICON }?.url
            ?: this.assets.singleOrNull { it.type == VMAPIAssetType.THUMBNAIL }?.url,
        tags = tags,
        assets = this.assets
            .filter { it.type == VMAPIAssetType.AUDIO || it.type == VMAPIAssetType.AI || it.type == VMAPIAssetType.XML }
            .map { it.toVMVoiceAsset() },
        attributes = VMVoice.Attributes(
            enabled = locked != true, custom = custom == true, purchased = false, new = false, requiresPro = locked == true, isTemporal = false),
        capabilities = if (locked == true) {
            // A locked voice is also marked disabled and requiresPro in its attributes above.
            VMVoice.Capabilities(
                canBeApplied = false, canBeDeleted = false, canBeCopiedToSoundboard = false)
        } else {
            VMVoice.Capabilities(
                canBeApplied = true, canBeDeleted = true, canBeCopiedToSoundboard = true)
        },
        contentSource = VMVoiceContentSource.SyravanAPI,
        categories = this.categories ?: listOf(),
        keywords = this.keywords ?: listOf(),
        order = this.order ?: Int.MAX_VALUE)
}

/**
 * AUDIO and AI both become VOICE_DATA, XML becomes VOICE_XML, and the API hash is stored as the
 * checksum.
 */
fun VMAPIAsset.toVMVoiceAsset(): VMVoiceAsset {
    val voiceAssetType = when (this.type) {
        VMAPIAssetType.XML -> VMVoiceAssetType.VOICE_XML
        // Any other type throws, so callers must filter assets before mapping.
        VMAPIAssetType.AUDIO,
        VMAPIAssetType.AI -> VMVoiceAssetType.VOICE_DATA
        else -> throw Exception("Invalid asset type $type")
    }

    // A missing isPrivate counts as private.
    return VMVoiceAsset(
        id = this.id,
        type = voiceAssetType,
        name = this.name,
        checksum = this.hash,
        url = this.url,
        isPrivate = this.isPrivate ?: true,
        updatedAt = this.updatedAt)
}

/**
 * Returns null for any resource that is not a SOUND.
 */
fun VMAPIResource.toVMSound(): VMSound? {
    if (this.type != VMAPIResourceType.SOUND) {
        return null
    }

    // Here the thumbnail is preferred over the icon, the reverse of voices and soundboards.
    // audioUrl is null when there is no AUDIO asset or more than one. A duration of 3 becomes 3
    // seconds, and null stays null.
    return VMSound(
        id = id,
        audioUrl = this.assets
            .singleOrNull { it.type == VMAPIAssetType.AUDIO }
            ?.url,
        audioObfuscationMode = ObfuscationMode.SoundboardContent,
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
            enabled = this.locked != true,
            requiresPro = this.locked == true),
        capabilities = if (this.locked == true) {
            // Locking disables playback and editing, but sharing always follows custom.
            VMSound.Capabilities(
                canBePlayed = false,
                canBeDeleted = false,
                canEditName = false,
                canBeCopiedToSoundboard = false,
                canBeShared = this.custom)
        } else {
            // Unlocked sounds get every action; sharing still depends on custom.
            VMSound.Capabilities(
                canBePlayed = true,
                canBeDeleted = true,
                canEditName = true,
                canBeCopiedToSoundboard = true,
                canBeShared = this.custom)
        },
        contentSource = VMSoundContentSource.SyravanAPI)
}
