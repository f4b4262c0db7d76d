package net.syravan.soundboard.domain.usecases.sounds

import kotlin.coroutines.cancellation.CancellationException
import kotlinx.datetime.Clock
import net.syravan.soundboard.domain.modules.ILocalStorageManager
import net.syravan.soundboard.domain.usecases.download.DownloadFileUseCase
import net.syravan.soundboard.domain.usecases.media.ConvertAudioFileToM4A
import net.syravan.soundboard.domain.usecases.media.ConvertAudioFileToMP3
import net.syravan.soundboard.domain.usecases.media.ConvertAudioFileToWav
import net.syravan.soundboard.domain.utils.isRemoteUri
import okio.Path
import okio.Path.Companion.toPath
import org.koin.core.annotation.Factory

@Factory
class DownloadAndDeobfuscateSoundUseCase(
    private val localStorageManager: ILocalStorageManager,
    private val obfuscateSoundboardContentUseCase: ObfuscateSoundboardContentUseCase,
    private val downloadFileUseCase: DownloadFileUseCase,
    private val convertAudioFileToWav: ConvertAudioFileToWav,
    private val convertAudioFileToM4A: ConvertAudioFileToM4A,
    private val convertAudioFileToMP3: ConvertAudioFileToMP3,
) {
    /**
     * ORIGINAL writes the decoded bytes straight to destination; every other value sends them
     * through the matching converter.
     */
    enum class OutputFormat {
        ORIGINAL,
        WAV,
        M4A,
        MP3,
    }

    /**
     * Returns true only when the final file exists at destination. Every failure comes back as
     * false; only coroutine cancellation is propagated as a thrown exception.
     */
    suspend operator fun invoke(
        inputUri: String,
        destination: Path,
        outputFormat: OutputFormat = OutputFormat.ORIGINAL,
    ): Boolean {
        // These are declared outside try and start as null so that finally deletes only the cache
        // paths that were assigned before a failure.
        var tempDeobfuscated: Path? = null
        var tempDownload: Path? = null
        return try {
            tempDeobfuscated =
                localStorageManager.cacheDirPath.resolve("tempDeobfuscated${Clock.System.now().toEpochMilliseconds()}.ogg")

            var sourceAudioPath: Path
            if (inputUri.isRemoteUri()) {
                tempDownload =
                    localStorageManager.cacheDirPath.resolve("tempDownload${Clock.System.now().toEpochMilliseconds()}.ogg")
                // A false download result is raised as an exception so that it reaches the shared
                // catch and the call returns false.
                if (!downloadFileUseCase.download(inputUri, tempDownload)) {
                    throw Exception("Cannot download file $inputUri to $tempDownload")
                }
                sourceAudioPath = tempDownload
            } else {
                sourceAudioPath = inputUri.removePrefix(FILE_PREFIX).toPath()
            }
            val deobfuscatedAudio =
                if (outputFormat == OutputFormat.ORIGINAL) destination else tempDeobfuscated
            if (!obfuscateSoundboardContentUseCase.deobfuscate(
                    inputPath = sourceAudioPath,
                    outputPath = deobfuscatedAudio
                )
            ) {
                throw Exception("Cannot deobfuscate file $sourceAudioPath")
            }
            when (outputFormat) {
                OutputFormat.WAV -> {
                    if (!convertAudioFileToWav(
                            inputPath = tempDeobfuscated,
                            outputPath = destination
                        )
                    ) {
                        throw Exception("Cannot convert file $tempDeobfuscated")
                    }
                }

                OutputFormat.M4A -> {
                    if (!convertAudioFileToM4A(
                            inputPath = tempDeobfuscated,
                            outputPath = destination
                        )
                    ) {
                        throw Exception("Cannot convert file $tempDeobfuscated")
                    }
                }

                OutputFormat.MP3 -> {
                    if (!convertAudioFileToMP3(
                            inputPath = tempDeobfuscated,
                            outputPath = destination
                        )
                    ) {
                        throw Exception("Cannot convert file $tempDeobfuscated")
                    }
                }

                OutputFormat.ORIGINAL -> Unit
            }
            true
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            false
        } finally {
            // This runs after success, failure and cancellation, and removes only the cache copies
            // while leaving destination in place.
            tempDeobfuscated?.let { localStorageManager.fileSystem.delete(it) }
            tempDownload?.let { localStorageManager.fileSystem.delete(it) }
        }
    }

    companion object {
        private const val TAG = "DownloadAndDeobfuscateSoundUseCase"
        /**
         * This prefix is stripped from local inputs before they are turned into an okio Path.
         */
        private const val FILE_PREFIX = "file://"
    }
}
