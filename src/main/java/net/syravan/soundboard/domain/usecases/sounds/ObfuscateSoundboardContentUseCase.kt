package net.syravan.soundboard.domain.usecases.sounds

import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.modules.ILocalStorageManager
import net.syravan.soundboard.domain.modules.log.VMLog
import okio.Path
import okio.buffer
import okio.use
import org.koin.core.annotation.Factory
import org.koin.core.component.KoinComponent

@Factory
class ObfuscateSoundboardContentUseCase(
    private val localStorageManager: ILocalStorageManager,
) : KoinComponent {

    fun obfuscate(
        inputPath: Path,
        outputPath: Path,
    ): Boolean {
        return try {
            // One read buffer is reused for every chunk, and each read may fill fewer than
            // BUFFER_SIZE bytes.
            val buffer = ByteArray(BUFFER_SIZE)
            localStorageManager.fileSystem.source(inputPath).buffer().use { bytesIn ->
                localStorageManager.fileSystem.sink(outputPath, false).buffer().use { bytesOut ->
                    var processedIndex = 0
                    while (true) {
                        val readBytes = bytesIn.read(sink = buffer)
                        if (readBytes == -1) {
                            break
                        }

                        // Only the bytes actually read are copied, so leftovers from an earlier,
                        // longer read are never written. For a 300-byte file, one read returns 300
                        // and the key index ends at 300 mod the key length.
                        val chunk = buffer.sliceArray(0 until readBytes)
                        processedIndex = chunk.xor(key = KEY, currentKeyIndex = processedIndex)

                        bytesOut.write(chunk)
                    }
                }
            }

            true
        } catch (ex: Exception) {
            VMLog.e(
                TAG,
                "obfuscate(inputPath=$inputPath, outputPath=$outputPath) -> Exception = $ex"
            )
            false
        }
    }

    // XOR with the same key stream is its own inverse.
    fun deobfuscate(
        inputPath: Path,
        outputPath: Path,
    ): Boolean {
        return obfuscate(
            inputPath = inputPath,
            outputPath = outputPath,
        )
    }

    // XORs the whole array with the key, cycling through it; returns the key index to continue from.
    private fun ByteArray.xor(key: String, currentKeyIndex: Int): Int {
        var keyIndex = currentKeyIndex
        for (index in indices) {
            // The key character's UTF-16 code is XORed in, and toByte keeps only the low 8 bits of
            // the result.
            this[index] = (this[index].toInt() xor key[keyIndex].code).toByte()
            keyIndex++
            keyIndex %= key.length
        }
        return keyIndex
    }

    companion object {
        private const val TAG = "ObfuscateSoundboardContentUseCase"
        private const val BUFFER_SIZE = 1024
        /**
         * The key is read once, when the companion initialises, from the environment build
         * configuration.
         */
        private val KEY = VMBuildConfig.ENVIRONMENT.soundboardContentObfuscationKey
    }
}
