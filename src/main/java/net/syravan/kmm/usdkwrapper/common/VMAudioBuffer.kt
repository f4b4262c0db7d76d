package net.syravan.kmm.usdkwrapper.common

import kotlin.time.Duration

/**
 * Represents a buffer of audio frames. Used for data transfer to/from the VM SDK.
 */
abstract class VMAudioBuffer(val framesCount: Int, val format: AudioFormat, val sampleRate: Int, val channelsCount: Int) {
    /**
     * Size of the buffer in bytes.
     */
    abstract val sizeInBytes: Int

    /**
     * Duration of the buffer.
     */
    abstract fun getDuration(): Duration

    /**
     * Zeroes the buffer.
     */
    abstract fun zero()

    /**
     * Returns true if the buffer is full of zeros.
     */
    abstract fun areAllZeros(): Boolean

    /**
     * The when is exhaustive over AudioFormat, so a new format fails to compile until a buffer
     * class is mapped here.
     */
    companion object {
        /**
         * Allocates a new audio buffer of the specified format.
         */
        fun allocateBuffer(framesCount: Int, sampleRate: Int, channelsCount: Int, format: AudioFormat): VMAudioBuffer = when (format) {
            AudioFormat.FLOAT32 -> VMPCMFloatAudioBuffer(framesCount, sampleRate, channelsCount)
            AudioFormat.SHORT16 -> VMPCMShortAudioBuffer(framesCount, sampleRate, channelsCount)
        }
    }
}
