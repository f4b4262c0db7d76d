/*
 * Holds 16-bit short PCM audio in a direct little-endian byte buffer whose size is channels times
 * frames times the format's frame size. Callers read samples through shortArray and duration
 * through getDuration. Zeroing and the all-zero scan both act on that single buffer.
 */
package net.syravan.kmm.usdkwrapper.common

import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class VMPCMShortAudioBuffer(
    framesCount: Int,
    sampleRate: Int,
    channelsCount: Int
) : VMAudioBuffer(
    framesCount = framesCount,
    format = AudioFormat.SHORT16,
    sampleRate = sampleRate,
    channelsCount = channelsCount
) {
    override val sizeInBytes: Int = channelsCount * framesCount * format.frameSizeInBytes
    /**
     * 960 frames at 48000 Hz give 0.02 seconds, from framesCount over sampleRate as a Double.
     */
    override fun getDuration(): Duration = (framesCount.toDouble() / sampleRate).toDuration(DurationUnit.SECONDS)
    val buffer: ByteBuffer = ByteBuffer.allocateDirect(sizeInBytes).order(ByteOrder.LITTLE_ENDIAN)
    /**
     * Rebuilt through dumpShortArray on each access.
     */
    val shortArray: ShortArray
        get() = buffer.dumpShortArray()

    override fun zero() {
        buffer.zero()
    }

    override fun areAllZeros(): Boolean {
        // Scanning a read-only duplicate keeps the real buffer's position and limit as callers
        // left them.
        val readOnlyBuffer = buffer.asReadOnlyBuffer()
        val capacity = readOnlyBuffer.capacity()
        // Widening the view's limit to capacity covers the whole allocation even if the source
        // limit was lowered.
        readOnlyBuffer.limit(capacity)
        for (i in 0 until capacity) {
            if (readOnlyBuffer.get(i) != 0.toByte()) {
                return false
            }
        }
        return true
    }
}
