/*
 * Exposes a ByteBuffer as an okio Source, copying its bytes straight into the sink's segments
 * through an unsafe cursor. Reading goes through a read-only view, so it moves only that view's
 * position, not the position of the buffer the caller passed in.
 */
package net.syravan.soundboard.domain.utils

import java.nio.ByteBuffer
import kotlin.math.min

import okio.Buffer
import okio.Source
import okio.Timeout

class ByteBufferSource(buffer: ByteBuffer) : Source {

    val cursor = Buffer.UnsafeCursor()

    val buffer: ByteBuffer = buffer.asReadOnlyBuffer()

    override fun read(
        sink: Buffer,
        byteCount: Long
    ): Long {
        require(byteCount >= 0L) { "byteCount < 0: $byteCount" }

        if (byteCount == 0L) {
            return 0L
        }

        if (buffer.remaining() == 0) {
            return -1L
        }

        // Capped at what is left, which always fits in an Int: asking for 8192 bytes with 100
        // remaining copies and returns 100.
        val absoluteReadCount: Long = byteCount.coerceAtMost(buffer.remaining().toLong()).toInt().toLong()

        val unsafeReadCount: Int = absoluteReadCount.toInt()

        var remaining = unsafeReadCount
        sink.readAndWriteUnsafe(cursor)
        try {
            cursor.seek(sink.size)
            cursor.resizeBuffer(sink.size + absoluteReadCount)

            while (remaining > 0) {
                val bytesToRead = min(remaining, cursor.end - cursor.start)

                buffer.get(
                    cursor.data!!,
                    cursor.start,
                    bytesToRead
                )

                remaining -= bytesToRead

                cursor.next()
            }
        } finally {
            // Trims any grown space the loop did not fill before the cursor is released.
            cursor.resizeBuffer(sink.size - remaining)
            cursor.close()
        }

        return absoluteReadCount
    }

    override fun timeout() =
        Timeout.NONE

    override fun close() {}
}
