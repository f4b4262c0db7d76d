/*
 * Drives SyravanUSDKMediaPlayer with a real VMRealtimeManager and calls SyravanCoreAPI.initSDK
 * directly. A local WAV of silence moves the player through Idle, Playing, Stopped and Destroyed
 * in that order. A remote URI leaves it NotInitialized, and an empty licence key makes initSDK
 * throw VcmdException carrying SDKLicenseError.
 */
package net.syravan.soundboard.framework.mediaplayer

import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import net.syravan.kmm.usdkwrapper.realtime.VMRealtimeManager
import net.syravan.kmm.usdkwrapper.wrapper.SyravanCoreAPI
import net.syravan.kmm.usdkwrapper.wrapper.VcmdException
import net.syravan.kmm.usdkwrapper.wrapper.VcmdResult
import net.syravan.soundboard.domain.models.common.AudioFormat
import net.syravan.soundboard.domain.models.mediaplayer.FrameworkPlayerState
import net.syravan.soundboard.domain.utils.generateWavHeader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The native engine layer: the soundboard player over the engine's status callbacks, and the licence check. */
@RunWith(RobolectricTestRunner::class)
class SyravanUSDKMediaPlayerTest {

    @Test
    fun soundPlaysThenFinishes() = runBlocking {
        // 0.3 s of 16-bit mono silence at 48 kHz.
        val frames = 14_400L
        val wav = File.createTempFile("sound ", ".wav").apply {
            writeBytes(generateWavHeader(48_000, 1, AudioFormat.SHORT16, frames) + ByteArray(frames.toInt() * 2))
            deleteOnExit()
        }
        val player = SyravanUSDKMediaPlayer(VMRealtimeManager())

        assertTrue(player.initialize("player-1", wav.absolutePath))
        assertEquals(FrameworkPlayerState.Idle, player.playerState.value)
        assertTrue(player.play())
        // Waits on the state flow for Playing and then for Stopped, which comes when the clip
        // ends. Five seconds bounds a hang, well beyond the 0.3 s clip.
        withTimeout(5_000) {
            player.playerState.first { it == FrameworkPlayerState.Playing }
            player.playerState.first { it == FrameworkPlayerState.Stopped }
        }
        player.release()
        assertEquals(FrameworkPlayerState.Destroyed, player.playerState.value)
    }

    @Test
    fun remoteUriIsNotPlayable() = runBlocking {
        val player = SyravanUSDKMediaPlayer(VMRealtimeManager())
        // initialize returns false for an https URI, so play has nothing to start and the state
        // never leaves NotInitialized.
        assertFalse(player.initialize("player-2", "https://localhost/sound.ogg"))
        assertFalse(player.play())
        assertEquals(FrameworkPlayerState.NotInitialized, player.playerState.value)
    }

    @Test
    fun engineInitRefusesTheLicence() {
        val error = assertThrows(VcmdException::class.java) {
            // runBlocking sits inside the lambda so that the suspending call's exception reaches
            // assertThrows.
            runBlocking { SyravanCoreAPI.initSDK("net.syravan.soundboard", "", "1.0") }
        }
        assertEquals(VcmdResult.SDKLicenseError, error.result)
    }
}
