/*
 * Converts a sound file to MP3 in the cache and hands it to the share flow while a loader is on
 * screen. The conversion runs through asyncAction, which turns any exception into a null result. A
 * null or false conversion result yields an unsuccessful ShareResult without sharing. The loader
 * is hidden whether sharing succeeds, fails or throws.
 */
package net.syravan.soundboard.domain.usecases.sharecontent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.models.loader.LoaderConfig
import net.syravan.soundboard.domain.models.loader.LoaderProgress
import net.syravan.soundboard.domain.modules.sharecontent.ShareContent
import net.syravan.soundboard.domain.modules.sharecontent.ShareResult
import net.syravan.soundboard.domain.usecases.loader.HideLoaderUseCase
import net.syravan.soundboard.domain.usecases.loader.ShowLoaderUseCase
import net.syravan.soundboard.domain.usecases.localstorage.GetRandomCacheFilePathUseCase
import net.syravan.soundboard.domain.usecases.media.ConvertAudioFileToMP3

import okio.Path

import org.koin.core.annotation.Factory

@Factory
class ConvertAndShareSoundUseCase(
    private val showLoaderUseCase: ShowLoaderUseCase,
    private val hideLoaderUseCase: HideLoaderUseCase,
    private val getRandomCacheFilePath: GetRandomCacheFilePathUseCase,
    private val convertAudioFileToMP3: ConvertAudioFileToMP3,
    private val shareContentToAppUseCase: ShareContentToAppUseCase,
) {
    suspend operator fun invoke(soundUrl: Path): ShareResult {
        // Everything, including the loader calls and the share call, runs on the Default
        // dispatcher.
        return withContext(Dispatchers.Default) {
            showLoaderUseCase(
                LoaderConfig(
                    title = Lokalise.preparingToShareLoaderTitle,
                    progress = LoaderProgress.Indeterminate,
                ),
            )

            // The finally block pairs with the showLoaderUseCase call above, so the loader is
            // dismissed even on an exception or cancellation.
            try {
                // The new scope is not a child of the caller, so cancelling the caller stops the
                // wait in join but not the conversion job itself.
                val originCoroutineScope = CoroutineScope(Dispatchers.Default)
                val filePathMp3 = getRandomCacheFilePath("output", ".mp3")

                // success is null when the conversion threw, because asyncAction swallows the
                // exception.
                val success =
                    originCoroutineScope.asyncAction {
                        // The conversion starts 400 ms after the loader is shown.
                        delay(400)

                        convertAudioFileToMP3(
                            soundUrl,
                            filePathMp3,
                        )
                    }

                // Comparing with true treats both null and false as failure.
                if (success == true) {
                    shareContentToAppUseCase(
                        ShareContent.MediaFile(
                            filePath = filePathMp3,
                            mimeType = "audio/mp3",
                            fileNameOnShare = FILE_NAME,
                        ),
                    )
                } else {
                    ShareResult(successful = false)
                }
            } finally {
                hideLoaderUseCase()
            }
        }
    }

    companion object {
        private const val TAG = "ConvertAndShareSoundUseCase"

        /**
         * The name the receiving app sees for the shared MP3, independent of the random cache file
         * name.
         */
        private const val FILE_NAME = "VM Soundboards.mp3"
    }
}

/**
 * Runs [action] in a new job of this scope, waits for it and returns its result.
 */
private suspend fun <T> CoroutineScope.asyncAction(action: suspend () -> T): T? {
    // A null return is ambiguous: it means either that action threw or that it returned null.
    var result: T? = null

    // runCatching catches every Throwable from action, including CancellationException.
    val job = launch { result = runCatching { action() }.getOrNull() }
    job.join()

    return result
}
