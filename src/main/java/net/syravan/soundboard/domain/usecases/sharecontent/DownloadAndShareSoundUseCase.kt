package net.syravan.soundboard.domain.usecases.sharecontent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.models.featureflag.FeatureFlagsKeys
import net.syravan.soundboard.domain.models.loader.LoaderConfig
import net.syravan.soundboard.domain.models.loader.LoaderProgress
import net.syravan.soundboard.domain.models.mediaplayer.ObfuscationMode
import net.syravan.soundboard.domain.modules.ILocalStorageManager
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.sharecontent.ShareContent
import net.syravan.soundboard.domain.modules.sharecontent.ShareResult
import net.syravan.soundboard.domain.usecases.download.DownloadFileUseCase
import net.syravan.soundboard.domain.usecases.featureflags.GetFeatureFlagParameterUseCase
import net.syravan.soundboard.domain.usecases.loader.HideLoaderUseCase
import net.syravan.soundboard.domain.usecases.loader.SetLoaderProgressUseCase
import net.syravan.soundboard.domain.usecases.loader.ShowLoaderUseCase
import net.syravan.soundboard.domain.usecases.localstorage.GetRandomCacheFilePathUseCase
import net.syravan.soundboard.domain.usecases.media.ConvertAudioFileToM4A
import net.syravan.soundboard.domain.usecases.media.GenerateVideoFromAudio
import net.syravan.soundboard.domain.usecases.sounds.DownloadAndDeobfuscateSoundUseCase
import net.syravan.soundboard.domain.utils.sanitizeFileName

import okio.Path

import org.koin.core.annotation.Factory

/**
 * Koin builds a new instance for each injection, so nothing is kept from one share to the next.
 */
@Factory
class DownloadAndShareSoundUseCase(
    private val downloadFileUseCase: DownloadFileUseCase,
    private val downloadAndDeobfuscateSoundUseCase: DownloadAndDeobfuscateSoundUseCase,
    private val showLoaderUseCase: ShowLoaderUseCase,
    private val hideLoaderUseCase: HideLoaderUseCase,
    private val setLoaderProgressUseCase: SetLoaderProgressUseCase,
    private val convertAudioFileToM4A: ConvertAudioFileToM4A,
    private val generateVideoFromAudio: GenerateVideoFromAudio,
    private val shareContentToAppUseCase: ShareContentToAppUseCase,
    private val localStorageManager: ILocalStorageManager,
    private val getFeatureFlagParameterUseCase: GetFeatureFlagParameterUseCase,
    private val getRandomCacheFilePath: GetRandomCacheFilePathUseCase
) {
    private val cacheDir: Path = localStorageManager.cacheDirPath

    companion object {
        private const val TAG = "DownloadAndShareSoundCase"
    }

    /**
     * Returns the share use case's result when a file is produced; otherwise it returns an
     * unsuccessful ShareResult whose cancelled flag shows whether the loader was tapped or
     * dismissed.
     */
    suspend operator fun invoke(
        soundUrl : String,
        soundName: String,
        soundImageUrl: String?,
        loaderConfig: LoaderConfig? = null,
        obfuscationMode: ObfuscationMode = ObfuscationMode.None,
        shareMode: ShareMode = ShareMode.AUDIO
    ): ShareResult {
        return withContext(Dispatchers.Default) {
            // This scope is not a child of withContext, so cancelling it from the loader stops
            // only the step jobs, and invoke still reaches its return and finally.
            val scope = CoroutineScope(Dispatchers.Default)
            // This flag separates user cancellation from real failure, because a cancelled step
            // and a failed step both come back as false or null.
            var isTapCanceled = false

            // Setup temp file paths
            val downloadedSoundPath = getRandomCacheFilePath("sound", ".ogg")
            // These paths are only reserved here and may never be written; finally deletes each
            // one anyway.
            val downloadedImagePath = getRandomCacheFilePath("img", ".png")
            val outputAudioPath = getRandomCacheFilePath("output", ".m4a")
            val outputVideoPath = getRandomCacheFilePath("output", ".mp4")

            try {
                // Each wrapped handler sets the cancel flag, cancels the step scope and then calls
                // the caller's own handler, if one exists. Without a loaderConfig no loader is
                // shown, so the user has no way to cancel.
                loaderConfig?.let {
                    showLoaderUseCase(
                        it.copy(
                            buttonTapHandler = {
                                isTapCanceled = true
                                scope.cancel()
                                loaderConfig.buttonTapHandler?.invoke()
                            },
                            dismissHandler = {
                                isTapCanceled = true
                                scope.cancel()
                                loaderConfig.dismissHandler?.invoke()
                            }
                        )
                    )
                }

                // Download audio file
                val downloadSoundResult = downloadAudioFile(
                    coroutineScope = scope,
                    soundUrl = soundUrl,
                    downloadedSoundPath = downloadedSoundPath,
                    obfuscationMode = obfuscationMode
                )

                // A false result covers both a failed download and a cancelled one, because
                // asyncAction's null is turned into false.
                if (!downloadSoundResult) {
                    return@withContext ShareResult(successful = false, cancelled = isTapCanceled, null)
                }

                // Switch to indeterminate progress if using bar
                if (loaderConfig?.progress is LoaderProgress.Bar) {
                    // Once the download ends there is no more byte progress to show, so a progress
                    // bar becomes an indeterminate spinner for the conversion steps.
                    setLoaderProgressUseCase(LoaderProgress.Indeterminate)
                }

                // If video mode, try generating MP4
                if (shareMode == ShareMode.VIDEO) {
                    // Download image
                    val downloadImageResult = downloadSoundImage(
                        coroutineScope = scope,
                        soundImageUrl = soundImageUrl,
                        downloadedImagePath = downloadedImagePath
                    )

                    // When neither the sound image nor the placeholder can be fetched, the code
                    // skips the video and continues to the audio fallback below.
                    if (downloadImageResult) {
                        // Generate video file
                        val videoGenerationResult = asyncAction(scope) {
                            generateVideoFromAudio(downloadedSoundPath, downloadedImagePath, outputVideoPath)
                        }

                        // The check is for true, not just non-false, because asyncAction returns
                        // null when the scope was cancelled.
                        if (videoGenerationResult == true) {
                            // Prepare share options
                            val (videoMimeType, videoFileName) = Pair(
                                "video/mp4",
                                if (soundName.isNotEmpty()) Lokalise.shareMP4FileNameWithTitle(soundName.sanitizeFileName()) else Lokalise.shareMP4FileName
                            )

                            // The loader is hidden before the share call so it does not stay
                            // visible while sharing; finally hides it again without harm.
                            hideLoaderUseCase()

                            val videoShareContent = ShareContent.MediaFile(
                                filePath = outputVideoPath,
                                mimeType = videoMimeType,
                                fileNameOnShare = videoFileName
                            )
                            return@withContext shareContentToAppUseCase(videoShareContent)
                        }
                    }
                }

                // Fallback to audio sharing
                val convertAudioResult = asyncAction(scope) {
                    convertAudioFileToM4A(downloadedSoundPath, outputAudioPath)
                }

                // Reached in AUDIO mode and also when any video step fails. An empty soundName
                // gives the generic file name; otherwise the sanitized title is put into the
                // localized name.
                if (convertAudioResult == true) {
                    hideLoaderUseCase()

                    // Prepare share options
                    val (audioMimeType, audioFileName) = Pair(
                        "audio/m4a",
                        if (soundName.isNotEmpty()) Lokalise.shareM4AFileNameWithTitle(soundName.sanitizeFileName()) else Lokalise.shareM4AFileName
                    )

                    val audioShareContent = ShareContent.MediaFile(
                        filePath = outputAudioPath,
                        mimeType = audioMimeType,
                        fileNameOnShare = audioFileName
                    )
                    return@withContext shareContentToAppUseCase(audioShareContent)
                }

                // Conversion returned false, or null after a cancellation.
                return@withContext ShareResult(successful = false, cancelled = isTapCanceled, null)

            } catch (e: Exception) {
                // An exception from a step, the loader or the share call is logged and reported as
                // a failed share, not rethrown.
                VMLog.e(TAG, "onShareButtonTap() -> Exception = $e")
                return@withContext ShareResult(successful = false, cancelled = isTapCanceled, null)
            } finally {
                // Clean up all temporary files
                localStorageManager.fileSystem.delete(downloadedSoundPath)
                // Okio's delete does not require the file to exist by default, so paths that were
                // never written cause no error.
                localStorageManager.fileSystem.delete(downloadedImagePath)
                localStorageManager.fileSystem.delete(outputAudioPath)
                localStorageManager.fileSystem.delete(outputVideoPath)

                // These run on every exit path, so neither the loader nor leftover step jobs last
                // beyond this call.
                hideLoaderUseCase()
                scope.cancel()
            }
        }
    }

    private suspend fun downloadAudioFile(
        coroutineScope: CoroutineScope,
        soundUrl: String,
        downloadedSoundPath: Path,
        obfuscationMode: ObfuscationMode
    ): Boolean {
        return if (obfuscationMode !== ObfuscationMode.SoundboardContent) {
            asyncAction(coroutineScope) {
                downloadFileUseCase.download(url = soundUrl, destinationPath = downloadedSoundPath)
            } ?: false
        } else {
            asyncAction(coroutineScope) {
                downloadAndDeobfuscateSoundUseCase(
                    inputUri = soundUrl,
                    destination = downloadedSoundPath,
                    outputFormat = DownloadAndDeobfuscateSoundUseCase.OutputFormat.ORIGINAL
                )
            } ?: false
        }
    }

    private suspend fun downloadSoundImage(
        coroutineScope: CoroutineScope,
        soundImageUrl: String?,
        downloadedImagePath: Path
    ): Boolean {
        // A null or empty URL skips the direct download and leaves the result false.
        var imageDownloadResult = soundImageUrl
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                asyncAction(coroutineScope) {
                    downloadFileUseCase.download(url = it, destinationPath = downloadedImagePath)
                } ?: false
            } ?: false
        // The placeholder URL is read from the feature flag's current state value. It is null when
        // that value or the field is missing, and then no fallback is tried.
        val placeholderSoundImage =
            getFeatureFlagParameterUseCase(FeatureFlagsKeys.commonUrls).state.value?.shareVideoImagePlaceholder
        // The placeholder is fetched only after the primary image fails. After a cancellation,
        // this attempt returns null at once and the result stays false.
        if (!imageDownloadResult && placeholderSoundImage != null) {
            imageDownloadResult = asyncAction(coroutineScope) {
                downloadFileUseCase.download(url = placeholderSoundImage, destinationPath = downloadedImagePath)
            } ?: false
        }
        return imageDownloadResult
    }

    /**
     * Launches the action in the given scope and joins it, so the caller suspends until the action
     * ends. join makes the child's write to actionResult visible here. If the scope is already
     * cancelled, the job never starts, and actionResult stays null.
     */
    private suspend fun <T> asyncAction(coroutineScope: CoroutineScope, action: suspend () -> T): T? {
        var actionResult: T? = null
        coroutineScope
            .launch {
                actionResult = action()
            }.join()
        return actionResult
    }

    /**
     * VIDEO tries an MP4 first and falls back to audio. AUDIO, the default, shares only the M4A.
     */
    enum class ShareMode {
        VIDEO,
        AUDIO
    }
}
