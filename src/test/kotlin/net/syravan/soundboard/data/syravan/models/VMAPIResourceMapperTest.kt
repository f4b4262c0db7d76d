/*
 * Builds content-API resource JSON by hand, decodes it into VMAPIResource, and checks what
 * toVMSound, toVMVoice and toVMSoundboard make of it. Sounds take the audio asset's URL and prefer
 * a thumbnail to an icon, while voices use the icon and keep only their ai and xml assets. Locked
 * sounds and voices are marked as needing Pro and can't be played or applied. Soundboards are
 * editable only when custom and unlocked, and each mapper returns null for a resource of another
 * type.
 */
package net.syravan.soundboard.data.syravan.models

import kotlin.time.Duration.Companion.seconds
import kotlinx.serialization.json.Json
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.models.voice.VMVoiceAssetType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/** Content-API resources, as the server sends them, mapped into sounds, voices and soundboards. */
class VMAPIResourceMapperTest {

    /**
     * ignoreUnknownKeys lets the JSON hold fields the model lacks; coerceInputValues turns nulls
     * and unknown enum values into the defaults.
     */
    private val json = Json { ignoreUnknownKeys = true; coerceInputValues = true }

    /**
     * The isPrivate key is written only when given, so leaving it out tests the model's default.
     */
    private fun asset(type: String, url: String, isPrivate: Boolean? = null) =
        """{"id":"$type-1","type":"$type","url":"$url","hash":"h","name":"$type.bin",""" +
            (isPrivate?.let { "\"isPrivate\":$it," } ?: "") + """"updatedAt":"2026-01-02T03:04:05Z"}"""

    /**
     * locked is left out when null; extra is spliced in before assets, so it must end with a
     * comma.
     */
    private fun resource(id: String, type: String, custom: Boolean, locked: Boolean?, assets: List<String>, extra: String = "") =
        json.decodeFromString<VMAPIResource>(
            """{"id":"$id","type":"$type","name":"N $id","description":"d","custom":$custom,"tags":["t"],""" +
                (locked?.let { "\"locked\":$it," } ?: "") + extra + """"assets":[${assets.joinToString(",")}]}"""
        )

    @Test
    fun soundsFollowLockAndPreferThumbnail() {
        val locked = resource("s1", "sound", custom = true, locked = true, extra = """"duration":3,""",
            assets = listOf(asset("audio", "http://a/s1.ogg"), asset("icon", "http://a/i.png"), asset("thumbnail", "http://a/t.png")))
            .toVMSound()!!
        assertEquals("http://a/s1.ogg", locked.audioUrl)
        // The thumbnail wins although the icon comes first.
        assertEquals("http://a/t.png", locked.remoteImageUrl)
        assertEquals(3.seconds, locked.duration)
        assertTrue(locked.attributes.requiresPro)
        assertFalse(locked.attributes.enabled || locked.capabilities.canBePlayed || locked.capabilities.canBeDeleted)
        assertTrue(locked.capabilities.canBeShared)

        // No audio asset gives a null audioUrl, and with no thumbnail the icon is used.
        val free = resource("s2", "sound", custom = false, locked = false, assets = listOf(asset("icon", "http://a/i.png"))).toVMSound()!!
        assertEquals("http://a/i.png", free.remoteImageUrl)
        assertNull(free.audioUrl)
        assertTrue(free.attributes.enabled && free.capabilities.canBePlayed && free.capabilities.canEditName)
        assertFalse(free.capabilities.canBeShared)

        // A voice resource is not a sound, so the mapping gives null.
        assertNull(resource("v", "voice", custom = false, locked = false, assets = emptyList()).toVMSound())
    }

    @Test
    fun voicesKeepOnlyEngineAssets() {
        val voice = resource("v1", "voice", custom = false, locked = null, extra = """"categories":["fun"],""",
            assets = listOf(asset("thumbnail", "http://a/t.png"), asset("icon", "http://a/i.png"),
                asset("ai", "http://a/v.ai", isPrivate = false), asset("xml", "http://a/v.xml")))
            .toVMVoice()!!
        // Unlike sounds, voices take the icon even though a thumbnail is listed first.
        assertEquals("http://a/i.png", voice.remoteImageUrl)
        // Image assets are dropped; ai becomes VOICE_DATA and xml becomes VOICE_XML, in input
        // order.
        assertEquals(listOf(VMVoiceAssetType.VOICE_DATA, VMVoiceAssetType.VOICE_XML), voice.assets.map { it.type })
        // The ai asset keeps its explicit false; the xml asset, with no isPrivate, comes out true.
        assertEquals(listOf(false, true), voice.assets.map { it.isPrivate })
        assertEquals(listOf("fun"), voice.categories)
        assertEquals(Int.MAX_VALUE, voice.order)
        assertTrue(voice.attributes.enabled && voice.capabilities.canBeApplied)

        val lockedVoice = resource("v2", "voice", custom = false, locked = true, assets = emptyList()).toVMVoice()!!
        assertTrue(lockedVoice.attributes.requiresPro)
        assertFalse(lockedVoice.capabilities.canBeApplied)

        assertNull(resource("s", "sound", custom = false, locked = false, assets = emptyList()).toVMVoice())
        // An icon is not a voice asset type, so the conversion throws rather than returning null.
        assertThrows(Exception::class.java) { json.decodeFromString<VMAPIAsset>(asset("icon", "u")).toVMVoiceAsset() }
    }

    @Test
    fun soundboardsAreEditableOnlyWhenCustomAndUnlocked() {
        val sounds = listOf(resource("s1", "sound", custom = true, locked = false, assets = listOf(asset("icon", "http://a/s.png"))).toVMSound()!!)
        // The ownerId equals the user id passed to the mapper, so the board is owned.
        val mine = resource("c1", "collection", custom = true, locked = false, extra = """"ownerId":"ana",""", assets = emptyList())
            .toVMSoundboard(sounds, emptyList(), "ana")
        assertEquals(VMSoundboard.Type.Custom, mine.type)
        // With no image asset of its own, the board takes the sound's icon.
        assertEquals("http://a/s.png", mine.imageUrl)
        assertTrue(mine.isOwned && mine.attributes.enabled && mine.capabilities.canEditName && mine.capabilities.canBeDeleted)
        assertEquals(VMSoundboard.Capabilities.AddNewItemsCapability.Yes, mine.capabilities.canAddNewSounds)

        // This board has its own icon, which is used, and no ownerId, so it is not owned.
        val lockedCustom = resource("c2", "collection", custom = true, locked = true, assets = listOf(asset("icon", "http://a/c.png")))
            .toVMSoundboard(sounds, emptyList(), "ana")
        assertEquals("http://a/c.png", lockedCustom.imageUrl)
        assertFalse(lockedCustom.isOwned || lockedCustom.attributes.enabled || lockedCustom.capabilities.canEditName)

        // Not custom, so the type is Collection and the board can't be deleted.
        val collection = resource("c3", "collection", custom = false, locked = null, assets = emptyList()).toVMSoundboard(emptyList(), emptyList(), "ana")
        assertEquals(VMSoundboard.Type.Collection, collection.type)
        assertFalse(collection.attributes.enabled || collection.capabilities.canBeDeleted)
    }
}
