/*
 * Holds 32-bit float PCM audio in a direct little-endian byte buffer sized from frames, channels
 * and the format's frame size. It exposes the samples as a float array, reports the duration, and
 * can zero the buffer or check whether it is all zeros.
 */
package net.syravan.kmm.usdkwrapper.common

import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class VMPCMFloatAudioBuffer(
    framesCount: Int,
    sampleRate: Int,
    channelsCount: Int
) : VMAudioBuffer(
    framesCount = framesCount,
    format = AudioFormat.FLOAT32,
    sampleRate = sampleRate,
    channelsCount = channelsCount
) {
    override val sizeInBytes: Int = channelsCount * framesCount * format.frameSizeInBytes
    /**
     * Duration is frames divided by sample rate, in seconds, so 480 frames at 48000 Hz gives 10
     * ms.
     */
    override fun getDuration(): Duration = (framesCount.toDouble() / sampleRate).toDuration(DurationUnit.SECONDS)
    val buffer: ByteBuffer = ByteBuffer.allocateDirect(sizeInBytes).order(ByteOrder.LITTLE_ENDIAN)
    /**
     * Computed by dumpFloatArray on each read rather than stored.
     */
    val floatArray: FloatArray
        get() = buffer.dumpFloatArray()

    override fun zero() {
        buffer.zero()
    }

    override fun areAllZeros(): Boolean {
        // A read-only view has its own position and limit, so clearing it leaves the shared
        // buffer's cursor untouched.
        val readOnlyBuffer = buffer.asReadOnlyBuffer()
        readOnlyBuffer.clear()
        val capacity = readOnlyBuffer.capacity()
        // Absolute get(i) checks every byte regardless of position, returns false at the first
        // nonzero byte, and returns true for a zero-frame buffer.
        for (i in 0 until capacity) {
            if (readOnlyBuffer.get(i) != 0.toByte()) {
                return false
            }
        }
        return true
    }
}
