/*
 * Streams a FloatArray as little-endian 32-bit raw float bits; position counts the floats already
 * written, and read returns -1 once all have been written.
 */
package net.syravan.soundboard.domain.utils

import kotlin.math.min

import okio.Buffer
import okio.Source
import okio.Timeout

class FloatArraySource(val array: FloatArray) : Source {

    private var position = 0L

    override fun timeout() = Timeout.NONE

    override fun read(sink: Buffer, byteCount: Long): Long {
        val remaining = array.size - position
        if (remaining <= 0) return -1

        val toRead = min(remaining * 4, byteCount)
        // Rounds down to whole floats: with 3 floats left and byteCount 10, it writes 8 bytes; a
        // byteCount below 4 returns 0.
        val toReadAligned = toRead - toRead.mod(4)
        val floatCount = toReadAligned / 4

        // Read floats into the buffer
        for (i in position until (position + floatCount)) {
            sink.writeIntLe(array[i.toInt()].toRawBits())
        }

        position += floatCount

        return toReadAligned
    }

    override fun close() {}

}
