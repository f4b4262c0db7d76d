/*
 * Runs the app's silence-trim and Ogg conversion use cases through FFMPEG on a synthetic recording
 * and measures each result with the machine's ffprobe. recording() writes a 1.5 s WAV into the
 * rule's temporary folder. The main test probes that file, trims it to its tone, probes the
 * trimmed file, then converts it and probes the Ogg file, so each stage is checked before the next
 * one starts. The second test checks that a missing input makes the conversion report false. probe
 * needs ffprobe on the machine's path.
 */
package net.syravan.soundboard.framework.mediaconverter

import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.sin
import kotlinx.coroutines.runBlocking
import net.syravan.soundboard.domain.models.common.AudioFormat
import net.syravan.soundboard.domain.usecases.media.ConvertAudioFileToOGG
import net.syravan.soundboard.domain.usecases.media.TrimSilenceFromAudioFileUseCase
import net.syravan.soundboard.domain.utils.generateWavHeader
import okio.Path
import okio.Path.Companion.toOkioPath
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A clip with silence round it (a WAV under the app's own header) trimmed and converted to Ogg with the app's ffmpeg command lines. */
@RunWith(RobolectricTestRunner::class)
class FFMPEGTest {

    @get:Rule
    val dir = TemporaryFolder()

    private val ffmpeg = FFMPEG()

    /** Stream codec, container and duration in seconds, as the machine's ffprobe reads them. */
    private fun probe(path: Path): Map<String, String> =
        ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_name:format=format_name,duration", "-of", "default=nw=1", path.toString())
            .start().inputStream.bufferedReader().readLines()
            .filter { '=' in it }.associate { it.substringBefore('=') to it.substringAfter('=') }

    /** 0.5 s silence, 0.5 s of a 440 Hz tone, 0.5 s silence: 16-bit mono at 48 kHz. */
    private fun recording(): File {
        val rate = 48_000
        // 1.5 s at 48 000 samples per second is 72 000 samples of 2 bytes each, 144 000 bytes,
        // which equals rate * 3.
        val samples = ByteBuffer.allocate(rate * 3).order(ByteOrder.LITTLE_ENDIAN)
        for (i in 0 until rate * 3 / 2) {
            // Samples 24 000 to 47 999, from 0.5 s to 1.0 s, carry the tone; all other samples
            // stay zero.
            val tone = i in rate / 2 until rate
            // An amplitude of 16 000 keeps the sine within Short's range, and the little-endian
            // order set above matches the order of WAV samples.
            samples.putShort(if (tone) (16_000 * sin(2 * PI * 440 * i / rate)).toInt().toShort() else 0)
        }
        return File(dir.root, "recorded clip.wav").apply {
            // The header's last argument is the frame count, 1.5 s * 48 000 = 72 000, which
            // matches the samples written after it.
            writeBytes(generateWavHeader(rate, 1, AudioFormat.SHORT16, rate * 3L / 2) + samples.array())
        }
    }

    @Test
    fun recordingIsTrimmedAndConvertedToOgg() = runBlocking {
        val input = recording().toOkioPath()
        val trimmed = File(dir.root, "trimmed clip.wav").toOkioPath()
        val ogg = File(dir.root, "clip.ogg").toOkioPath()

        // Before trimming, ffprobe must read the full 1.5 s within 10 ms.
        assertEquals(1.5, probe(input).getValue("duration").toDouble(), 0.01)
        assertTrue(TrimSilenceFromAudioFileUseCase(ffmpeg)(input, trimmed))
        val trimmedDuration = probe(trimmed).getValue("duration").toDouble()
        // The tone lasts 0.5 s. The range 0.4 to 0.8 s allows some margin at the edges, and the
        // message shows the measured length on failure.
        assertTrue("$trimmedDuration", trimmedDuration in 0.4..0.8)

        // The output must be Opus audio in an Ogg container. Its length must stay within 50 ms of
        // the trimmed WAV.
        assertTrue(ConvertAudioFileToOGG(ffmpeg)(trimmed, ogg, bitrate = 64_000))
        val info = probe(ogg)
        assertEquals("opus", info["codec_name"])
        assertEquals("ogg", info["format_name"])
        assertEquals(trimmedDuration, info.getValue("duration").toDouble(), 0.05)
    }

    @Test
    fun failedConversionIsReportedAsFalse() = runBlocking {
        val missing = File(dir.root, "missing.wav").toOkioPath()
        // missing.wav is never written, so the conversion has no input and must return false
        // without throwing.
        assertFalse(ConvertAudioFileToOGG(ffmpeg)(missing, File(dir.root, "out.ogg").toOkioPath()))
    }
}
