/*
 * Exposes a ShortArray as an okio Source that writes each short as two little-endian bytes.
 * position counts the shorts already written, so each read continues where the last one stopped
 * and returns -1 once the array is used up.
 */
package net.syravan.soundboard.domain.utils

import okio.Buffer
import okio.Source
import okio.Timeout

class ShortArraySource(val array: ShortArray) : Source {
    private var position: Long = 0

    override fun timeout() = Timeout.NONE

    override fun read(sink: Buffer, byteCount: Long): Long {
        // Bytes left are twice the shorts left; with 3 shorts and position 0 that is 6.
        val bytesToRead = (array.size - position) shl 1
        if (bytesToRead <= 0) return -1

        // Only whole shorts are written, so an odd byte count is rounded down
        val count = minOf(byteCount, bytesToRead).let { it - (it and 0x1) }
        // With byteCount 5 and 6 bytes left, count is 4, so 2 shorts are written and position
        // moves to 2.
        val shortCount = count / 2
        for (i in position until position + shortCount) {
            sink.writeShortLe(array[i.toInt()].toInt())
        }
        position += shortCount

        return count
    }

    override fun close() {}
}
