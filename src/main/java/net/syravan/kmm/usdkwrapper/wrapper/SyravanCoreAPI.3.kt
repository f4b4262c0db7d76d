package net.syravan.kmm.usdkwrapper.wrapper

import java.nio.ByteBuffer
import java.nio.ByteOrder

import net.syravan.kmm.usdkwrapper.common.VMAudioBuffer
import net.syravan.kmm.usdkwrapper.common.VMPCMFloatAudioBuffer
import net.syravan.kmm.usdkwrapper.common.VMPCMShortAudioBuffer

object SyravanCoreAPI {

    suspend fun mountPackageFromFile(path: String, password: String): Int =
        catchValue("mountPackageFromFile") { net.syravan.usdk.SyravanCoreAPI.mountPackage(path, null, password) }

    suspend fun mountPackageFromBuffer(buffer: ByteArray, password: String): Int =
        catchValue("mountPackageFromBuffer") {
            // Exactly one source is passed: path is null here, and the buffer is null in the file
            // variant. ByteBuffer.wrap shares the array rather than copying it.
            net.syravan.usdk.SyravanCoreAPI.mountPackage(
                null,
                ByteBuffer.wrap(buffer),
                password
            )
        }

    suspend fun processBufferFloat(buffer: FloatArray) {
        catchValue("processBufferFloat(FloatArray)") { net.syravan.usdk.SyravanCoreAPI.processBuffer(buffer) }
    }

    suspend fun processBufferFloat(buffer: ByteBuffer) {
        catchValue("processBufferFloat(ByteBuffer)") { net.syravan.usdk.SyravanCoreAPI.processBuffer(buffer) }
    }

    suspend fun processBufferFloat(buffer: ByteArray) {
        // The direct buffer has the same size as the array, so an empty array gives a
        // zero-capacity buffer.
        catchValue("processBufferFloat(ByteArray)") {
            // Create a direct ByteBuffer
            val directBuffer = ByteBuffer.allocateDirect(buffer.size)
            // Set the byte order to little-endian
            directBuffer.order(ByteOrder.LITTLE_ENDIAN)
            // Put the byte array data into the direct ByteBuffer
            directBuffer.put(buffer)
            // Rewind the buffer to prepare it for reading
            directBuffer.rewind()

            // Call processBuffer with the direct ByteBuffer
            net.syravan.usdk.SyravanCoreAPI.processBuffer(directBuffer)

            // Copy the processed data back to the original buffer
            directBuffer.rewind()
            // Absolute get(i) ignores the position, so the processed bytes are written back to the
            // same offsets and the caller's array holds the result in place.
            for (i in buffer.indices) {
                buffer[i] = directBuffer.get(i)
            }
        }
    }

    suspend fun processBufferShort(buffer: ShortArray) {
        catchValue("processBufferShort(ShortArray)") { net.syravan.usdk.SyravanCoreAPI.processBufferShort(buffer) }
    }

    suspend fun processBufferShort(buffer: ByteBuffer) {
        catchValue("processBufferShort(ByteBuffer)") { net.syravan.usdk.SyravanCoreAPI.processBufferShort(buffer) }
    }

    // Specific wrapper for processBufferShort(ByteArray)
    suspend fun processBufferShort(buffer: ByteArray) {
        catchValue("processBufferShort(ByteArray)") {
            // Create a direct ByteBuffer
            val directBuffer = ByteBuffer.allocateDirect(buffer.size)
            // Set the byte order to little-endian
            directBuffer.order(ByteOrder.LITTLE_ENDIAN)
            // Put the byte array data into the direct ByteBuffer
            directBuffer.put(buffer)
            // Rewind the buffer to prepare it for reading
            directBuffer.rewind()

            // Call processBufferShort with the direct ByteBuffer
            net.syravan.usdk.SyravanCoreAPI.processBufferShort(directBuffer)

            // Copy the processed data back to the original buffer
            directBuffer.rewind()
            // Same in-place copy-back as the float variant, using absolute reads from offset zero.
            for (i in buffer.indices) {
                buffer[i] = directBuffer.get(i)
            }
        }
    }

    suspend fun processBuffer(buffer: VMAudioBuffer) {
        // Only the two PCM buffer types are dispatched; any other subtype throws here, outside
        // catchValue, so the exception reaches the caller.
        when (buffer) {
            is VMPCMFloatAudioBuffer -> processBufferFloat(buffer.buffer)
            is VMPCMShortAudioBuffer -> processBufferShort(buffer.buffer)
            else -> throw Exception("Invalid buffer type")
        }
    }

    suspend fun parameterExists(key: String): Boolean =
        catchValue("parameterExists") {
            net.syravan.usdk.SyravanCoreAPI.parameterExists(
                key
            )
        }
}
