package net.syravan.kmm.usdkwrapper.common

/**
 * Represents the audio encoding format.
 */
enum class AudioFormat(val frameSizeInBytes: Int) {
    /**
     * 16-bit signed integer PCM format.
     */
    SHORT16(2),

    /**
     * 32-bit floating point PCM format
     */
    FLOAT32(4),
}
