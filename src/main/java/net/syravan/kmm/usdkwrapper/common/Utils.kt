/*
 * ByteBuffer helpers that read a whole buffer as little-endian samples, or fill it with zeros.
 */
package net.syravan.kmm.usdkwrapper.common

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Reads from index 0 whatever the current position, then restores the caller's position and byte
 * order. The array is sized from capacity, so 9 bytes give 4 shorts. Reading stops at the limit,
 * leaving any later entries 0.
 */
fun ByteBuffer.dumpShortArray(): ShortArray {
    val pos: Int = position()
    val order: ByteOrder = order()

    rewind()
    order(ByteOrder.LITTLE_ENDIAN)

    val shortArray = ShortArray(capacity() / 2)
    var index = 0
    while (index < shortArray.size) {
        try {
            shortArray[index++] = getShort()
        } catch (ex: BufferUnderflowException) {
            break
        }
    }

    position(pos)
    order(order)

    return shortArray
}

/**
 * Same scheme with 4-byte floats, so a capacity of 10 gives 2 floats.
 */
fun ByteBuffer.dumpFloatArray(): FloatArray {
    val pos: Int = position()
    val order: ByteOrder = order()

    rewind()
    order(ByteOrder.LITTLE_ENDIAN)

    val floatArray = FloatArray(capacity() / 4)
    var index = 0
    while (index < floatArray.size) {
        try {
            floatArray[index++] = getFloat()
        } catch (ex: BufferUnderflowException) {
            break
        }
    }

    position(pos)
    order(order)

    return floatArray
}

/**
 * Writes zeros up to the limit, not the capacity, and leaves the position at 0.
 */
fun ByteBuffer.zero() {
    position(0)
    while (hasRemaining())
        put(0)
    position(0)
}
