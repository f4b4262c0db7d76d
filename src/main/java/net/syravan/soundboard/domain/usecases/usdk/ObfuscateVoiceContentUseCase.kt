package net.syravan.soundboard.domain.usecases.usdk

import net.syravan.soundboard.domain.modules.ILocalStorageManager
import net.syravan.soundboard.domain.modules.log.VMLog
import okio.Path
import okio.buffer
import okio.use
import org.koin.core.annotation.Factory
import org.koin.core.component.KoinComponent

/**
 * The voice content counterpart of ObfuscateSoundboardContentUseCase: the same XOR stream over a
 * file, with the voice content key.
 */
@Factory
class ObfuscateVoiceContentUseCase(
    private val localStorageManager: ILocalStorageManager,
) : KoinComponent {

    /**
     * Streams input to output in BUFFER_SIZE chunks, XORing them with KEY. The output file is
     * overwritten rather than appended. Any exception is logged and returns false.
     */
    fun obfuscate(
        inputPath: Path,
        outputPath: Path,
    ): Boolean {
        return try {
            val buffer = ByteArray(BUFFER_SIZE)
            localStorageManager.fileSystem.source(inputPath).buffer().use { bytesIn ->
                localStorageManager.fileSystem.sink(outputPath, false).buffer().use { bytesOut ->
                    var processedIndex = 0
                    while (true) {
                        val readBytes = bytesIn.read(sink = buffer)
                        if (readBytes == -1) {
                            break
                        }

                        // The key stream carries on across chunk boundaries.
                        processedIndex = buffer.xor(key = KEY, currentKeyIndex = processedIndex)

                        bytesOut.write(buffer.sliceArray(0 until readBytes))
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
            this[index] = (this[index].toInt() xor key[keyIndex].code).toByte()
            keyIndex++
            keyIndex %= key.length
        }
        return keyIndex
    }

    companion object {
        private const val TAG = "ObfuscateVoiceContentUseCase"
        private const val BUFFER_SIZE = 1024

        // Hidden value, left blank.
        private const val KEY = ""
    }
}
