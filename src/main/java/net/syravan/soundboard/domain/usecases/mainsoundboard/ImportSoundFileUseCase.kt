/*
 * Imports an audio file chosen by the user into a soundboard. It stops playback, shows a loader,
 * lets the user pick a file into the caches directory, converts it to OGG and adds it as a new
 * sound. The sound's name comes from the picked file's name. Each outcome is returned as an
 * ImportSoundFileResult instead of being thrown. The loader is hidden on every exit from the try
 * block.
 */
package net.syravan.soundboard.domain.usecases.mainsoundboard

import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.models.loader.LoaderConfig
import net.syravan.soundboard.domain.models.loader.LoaderProgress
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.usecases.filepicker.AudioPickUseCase
import net.syravan.soundboard.domain.usecases.loader.HideLoaderUseCase
import net.syravan.soundboard.domain.usecases.loader.ShowLoaderUseCase
import net.syravan.soundboard.domain.usecases.localstorage.GetCachesDirUseCase
import net.syravan.soundboard.domain.usecases.media.ConvertAudioFileToOGG
import net.syravan.soundboard.domain.usecases.mediaplayer.MultipleInputPlayerUseCase
import net.syravan.soundboard.domain.usecases.syravan.soundboards.AddSoundToSoundboardUseCase

import org.koin.core.annotation.Factory

@Factory
class ImportSoundFileUseCase(
    private val multipleInputPlayerUseCase: MultipleInputPlayerUseCase,
    private val showLoaderUseCase: ShowLoaderUseCase,
    private val audioPickUseCase: AudioPickUseCase,
    private val getCacheDirUseCase: GetCachesDirUseCase,
    private val convertAudioFileToOgg: ConvertAudioFileToOGG,
    private val addSoundToSoundboardUseCase: AddSoundToSoundboardUseCase,
    private val hideLoaderUseCase: HideLoaderUseCase
) {

    suspend operator fun invoke(soundboard: VMSoundboard): ImportSoundFileResult {
        // All players are stopped before the picker opens, so nothing keeps playing during the
        // import.
        multipleInputPlayerUseCase.stopAllPlayers()
        // The loader is shown before the try block. Every return inside the try, and any exception
        // thrown there, still reaches hideLoaderUseCase in the finally block.
        showLoaderUseCase.invoke(
            LoaderConfig(
                title = Lokalise.importFileLoaderMessage,
                progress = LoaderProgress.Indeterminate));
        try {

            val pickResult = audioPickUseCase.invoke(getCacheDirUseCase())
            // A cancelled pick returns with cancelled = true and no error, so callers can tell it
            // apart from a failure.
            if (pickResult.cancelled) {
                return ImportSoundFileResult(
                    success = false,
                    cancelled = true
                )
            }

            // An error or a missing path both count as failure. The picker's error is wrapped in
            // an Error, or a generic message is used when there is none.
            if (pickResult.error != null || pickResult.filePath == null) {
                VMLog.e(TAG, "Error importing file -> Error = ${pickResult.error}")
                return ImportSoundFileResult(
                    success = false,
                    cancelled = false,
                    error = pickResult.error?.let { Error(it) } ?: Error("Error importing file")
                )
            }

            // The converted file always goes to the same "import.ogg" path in the caches directory
            // on every call.
            val outputFile = getCacheDirUseCase().resolve("import.ogg")
            if(!convertAudioFileToOgg.invoke(pickResult.filePath, outputFile)){
                VMLog.e(TAG, "Error converting file")
                return ImportSoundFileResult(
                    success = false,
                    cancelled = false,
                    error = Error("Error converting file")
                )
            }

            // Example: "my-cool_sound.v2.mp3" becomes "my-cool_sound.v2" once the last extension
            // is dropped, then "my cool sound v2" once dashes, underscores and the remaining dots
            // are turned into spaces.
            val name = pickResult.filePath.name
                .substringBeforeLast(".")
                .replace("-", " ")
                .replace("_", " ")
                .replace(".", " ")

            val soundDID = addSoundToSoundboardUseCase.invoke(name, Lokalise.importFileDefaultDescription, soundboard.id, outputFile)

            // An empty ID from addSoundToSoundboardUseCase is treated as a failed add.
            if (soundDID.isNotEmpty()) {
                return ImportSoundFileResult(
                    success = true,
                    cancelled = false
                )
            }
            return ImportSoundFileResult(
                success = false,
                cancelled = false,
                error = Error("Error adding sound to soundboard")
            )
        } finally {
            // This runs after success, cancellation, failure or an exception, so the loader never
            // stays on screen.
            hideLoaderUseCase()
        }
    }

    companion object {
        private const val TAG = "ImportSoundFileUseCase"
    }
}
