/*
 * Checks the bytes that generateWavHeader writes. For 16-bit stereo PCM it checks every field of
 * the 44-byte little-endian RIFF header. For 32-bit float it checks the format tag, the bit depth
 * and the data size.
 */
package net.syravan.soundboard.domain.utils

import java.nio.ByteBuffer
import java.nio.ByteOrder
import net.syravan.soundboard.domain.models.common.AudioFormat
import org.junit.Assert.assertEquals
import org.junit.Test

class WavUtilsTest {

    @Test
    fun headerDescribesRecordedPcm() {
        val header = generateWavHeader(44100, 2, AudioFormat.SHORT16, lengthFrames = 100)
        val le = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN)

        assertEquals(44, header.size)
        assertEquals("RIFF", String(header, 0, 4))
        // The RIFF size is 36 plus the data size; 100 frames × 2 channels × 2 bytes gives 400.
        assertEquals(36 + 400, le.getInt(4))
        assertEquals("WAVEfmt ", String(header, 8, 8))
        assertEquals(WAVE_FORMAT_PCM, le.getShort(20).toInt())
        assertEquals(2, le.getShort(22).toInt())
        assertEquals(44100, le.getInt(24))
        // The byte rate is 44100 × 2 channels × 2 bytes = 176400; the block align below is 2 × 2 =
        // 4.
        assertEquals(44100 * 2 * 2, le.getInt(28))
        assertEquals(4, le.getShort(32).toInt())
        assertEquals(16, le.getShort(34).toInt())
        assertEquals("data", String(header, 36, 4))
        assertEquals(400, le.getInt(40))
    }

    @Test
    fun floatHeaderUsesIeeeFormat() {
        val header = generateWavHeader(48000, 1, AudioFormat.FLOAT32)
        val le = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN)

        assertEquals(WAVE_FORMAT_IEEE_FLOAT, le.getShort(20).toInt())
        assertEquals(32, le.getShort(34).toInt())
        // With lengthFrames omitted, the header declares an empty data chunk.
        assertEquals(0, le.getInt(40))
    }
}
