/*
 * Copies one sound into several soundboards on the default dispatcher, framed by a loader and a
 * success toast. Sounds from a static soundboard are re-imported by URL into each target; others
 * are linked by id. Failures end the loop and return as a failed CopyToSoundboardResult carrying
 * the exception.
 */
package net.syravan.soundboard.domain.usecases.syravan.soundboards

import kotlin.coroutines.cancellation.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.models.loader.LoaderConfig
import net.syravan.soundboard.domain.models.loader.LoaderProgress
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.models.toast.ToastConfig
import net.syravan.soundboard.domain.models.toast.ToastType
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.usecases.loader.HideLoaderUseCase
import net.syravan.soundboard.domain.usecases.loader.ShowLoaderUseCase
import net.syravan.soundboard.domain.usecases.toast.ShowToastUseCase

import org.koin.core.annotation.Factory

@Factory
class CopySoundToSoundboardsUseCase(
    private val showLoaderUseCase: ShowLoaderUseCase,
    private val hideLoaderUseCase: HideLoaderUseCase,
    private val importSoundFromURLUseCase: ImportSoundFromURLUseCase,
    private val addResourceToCustomSoundboardUseCase: AddResourceToCustomSoundboardUseCase,
    private val showToastUseCase: ShowToastUseCase,
){
    companion object {
        private const val TAG = "CopySoundToSoundboardsUseCase"
    }

    @Throws(CancellationException::class, HttpApiException::class)
    suspend operator fun invoke(
        sound: VMSound,
        fromSoundboard: VMSoundboard,
        toSoundboards: List<VMSoundboard>
    ): CopyToSoundboardResult {
        // The try expression's value is the result, so each branch ends in a
        // CopyToSoundboardResult.
        return withContext(Dispatchers.Default) {
            try {

                //Display loader
                showLoaderUseCase.invoke(
                    LoaderConfig(
                        title = Lokalise.savingSoundToSoundboardLoader,
                        progress = LoaderProgress.Indeterminate
                    )
                )
                // Targets run one at a time; an exception skips the rest and keeps earlier copies.
                // With three targets failing at the second, the first has the sound and the third
                // does not.
                for (soundboardToCopy in toSoundboards) {
                    if(fromSoundboard.type == VMSoundboard.Type.Static) {
                        // A null audioUrl throws at !! and returns false through the generic
                        // catch.
                        importSoundFromURLUseCase.invoke(
                            soundboardToCopy.id,
                            "",
                            sound.name,
                            sound.audioUrl!!,
                            sound.remoteImageUrl ?: ""
                        )
                    } else {
                        addResourceToCustomSoundboardUseCase.invoke(soundboardToCopy.id, sound.id)
                    }
                }
                // Reached only if every target succeeded; an empty list still shows it and returns
                // true.
                showToastUseCase.invoke(
                    ToastConfig(
                        text = Lokalise.soundSavedToSoundboardToast,
                        type = ToastType.Success
                    )
                )
                CopyToSoundboardResult(true)
            }
            catch (e :HttpApiException.SyravanAPIException.FreeUserLimitException){
                // Must stay above the generic catch, which would otherwise take this case; unlike
                // it, nothing is logged.
                hideLoaderUseCase.invoke()
                CopyToSoundboardResult(false, e)
            }
            catch (e: Exception) {
                VMLog.e(TAG,"Error copying sound -> $e")
                hideLoaderUseCase.invoke()
                CopyToSoundboardResult(false,e)
            }
            finally {
                // Runs on every exit, including success, so the loader is hidden when no catch
                // ran.
                hideLoaderUseCase.invoke()
            }
        }
    }
}
