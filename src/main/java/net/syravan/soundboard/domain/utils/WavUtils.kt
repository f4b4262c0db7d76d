package net.syravan.soundboard.domain.utils

import net.syravan.soundboard.domain.models.common.AudioFormat

import okio.Buffer

/**
 * Generates a WAV file header based on the provided audio parameters.
 * This function creates a properly formatted WAV file header according to the RIFF specification.
 *
 * @param sampleRate The sample rate of the audio in Hz (e.g., 44100).
 * @param channelCount The number of channels in the audio (1 for mono, 2 for stereo).
 * @param format The audio format (SHORT16 or FLOAT32).
 * @param lengthFrames The length of the audio in frames (0 if unknown).
 * @return A ByteArray containing the WAV header.
 */
fun generateWavHeader(
    sampleRate: Int, channelCount: Int, format: AudioFormat, lengthFrames: Long = 0
): ByteArray {
    val buffer = Buffer()

    // For example, a frameSizeInBytes of 2 gives 16 bits per sample.
    val bitsPerSample = format.frameSizeInBytes * 8

    buffer.writeUtf8("RIFF") // Subchunk0ID, Contains the letters "RIFF" in ASCII form

    // 36 counts the header bytes after the RIFF ID and this size field, so the whole header is 44
    // bytes. lengthFrames is truncated to Int before multiplying.
    val size = 36 + format.frameSizeInBytes * channelCount * lengthFrames.toInt() //RIFF chunk size: header fields plus data length
    // RIFF fields are little-endian, so the low byte goes first.
    buffer.writeByte(size.and(0xff))
    buffer.writeByte(
        size.shr(8).and(0xff)
    )
    buffer.writeByte(size.shr(16).and(0xff))
    buffer.writeByte(size.shr(24).and(0xff))    // Size of the whole file - 8 bytes, 0x24 for an empty wave file

    buffer.writeUtf8("WAVE") // File format, Contains the letters "WAVE" in ASCII form

    buffer.writeUtf8("fmt ") // Subchunk1ID, Contains the letters "fmt " in ASCII form

    // The fmt body is the 16 bytes from AudioFormat through BitsPerSample, with no extension size
    // field.
    buffer.writeIntLe(16)   // Subchunk1Size, 16 for PCM

    val audioFormat = when (format) {
        AudioFormat.SHORT16 -> WAVE_FORMAT_PCM
        AudioFormat.FLOAT32 -> WAVE_FORMAT_IEEE_FLOAT
    }
    // The format code is a 16-bit little-endian field, and both codes fit in the low byte.
    buffer.writeByte(audioFormat.and(0xff))
    buffer.writeByte(0)  // AudioFormat, PCM = 1 (i.e. Linear quantization), IEEE float = 3

    buffer.writeByte(channelCount.and(0xff))
    buffer.writeByte(channelCount.shr(8).and(0xff)) // NumChannels, Mono = 1, Stereo = 2, etc

    buffer.writeByte(sampleRate.and(0xff)) // SampleRate, 8000, 44100, etc...
    buffer.writeByte(sampleRate.shr(8).and(0xff))
    buffer.writeByte(sampleRate.shr(16).and(0xff))
    buffer.writeByte(sampleRate.shr(24).and(0xff))

    // For example, 44100 Hz, 2 channels and 16 bits give 176400 bytes per second.
    val byteRate = sampleRate * channelCount * bitsPerSample / 8 // ByteRate, Number of bytes per second.
    buffer.writeByte(byteRate.and(0xff))
    buffer.writeByte(byteRate.shr(8).and(0xff))
    buffer.writeByte(byteRate.shr(16).and(0xff))
    buffer.writeByte(byteRate.shr(24).and(0xff))

    // For example, 2 channels of 16 bits give 4 bytes per frame.
    val blockAlign =
        channelCount * bitsPerSample / 8 // BlockAlign, Number of bytes per frame across all channels
    buffer.writeByte(blockAlign.and(0xff))
    buffer.writeByte(blockAlign.shr(8).and(0xff))

    buffer.writeByte(bitsPerSample.and(0xff)) // BitsPerSample, 8, 16, 24, etc.
    buffer.writeByte(bitsPerSample.shr(8).and(0xff))

    buffer.writeUtf8("data")   // Subchunk2ID, Contains "data" in ASCII form

    // This is 0 when lengthFrames is left at its default, so the header describes an empty data
    // chunk.
    buffer.writeIntLe(format.frameSizeInBytes * channelCount * lengthFrames.toInt()) // Subchunk2Size, Number of bytes in the data

    buffer.close()

    val result = buffer.readByteArray()

    return result

}

const val WAVE_FORMAT_PCM = 0x0001 //PCM format for signed 16-bit shorts
const val WAVE_FORMAT_IEEE_FLOAT = 0x0003 //IEEE format for 32-bit floats
