/*
 * Imports a list of TunaSound items into one or more soundboards from a dialog, and exposes
 * progress and processing state as read-only flows. importSounds runs every import in one
 * coroutine job and collects the successes and failures. It then closes the dialog by code with an
 * AddSoundsToSoundboardResult. onCloseButtonTap cancels that job and closes the dialog with a
 * negative response instead. Both outcomes go through SetDialogResponseUseCase.
 */
package net.syravan.soundboard.presentation.soundboards

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.models.tuna.TunaSound
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.usecases.dialogs.SetDialogResponseUseCase
import net.syravan.soundboard.domain.usecases.syravan.soundboards.ImportSoundFromURLUseCase
import net.syravan.soundboard.presentation.common.flow.CStateFlow
import net.syravan.soundboard.presentation.common.flow.cStateFlow
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModel
import net.syravan.soundboard.presentation.soundboards.models.AddSoundsToSoundboardResult

import org.koin.core.annotation.Factory
import org.koin.core.component.KoinComponent

@Factory
class AddSoundsToSoundboardDialogViewModel(
    private val dialogResponseUseCase: SetDialogResponseUseCase,
    private val importSoundFromURLUseCase: ImportSoundFromURLUseCase,
): VMViewModel(), KoinComponent {

    companion object {
        private const val TAG = "AddSoundsToSoundboardDialogViewModel"
    }

    /**
     * Holds the running import so that a new call or a close tap can cancel it.
     */
    private var importJob: Job? = null

    private val _progress = MutableStateFlow(0.0)
    val progress: CStateFlow<Double> = _progress.asStateFlow().cStateFlow()

    private val _processing = MutableStateFlow(false)
    val processing: CStateFlow<Boolean> = _processing.asStateFlow().cStateFlow()

    /**
     * Every sound is imported into every soundboard, so 2 sounds and 3 soundboards make 6 import
     * calls. Cancelling the previous job keeps one import running at a time.
     */
    fun importSounds(sounds: List<TunaSound>, soundboardsId: List<String>) {
        importJob?.cancel()
        importJob = viewModelScope.launch {
            val newResourcesId = mutableListOf<Pair<String, TunaSound>>()
            val newResourcesError = mutableListOf<TunaSound>()
            // Each successful import adds an equal share of progress. With 2 sounds and 3
            // soundboards, step is 1/6 (about 0.167), so six successes reach about 1.0. If either
            // list is empty, the loops never run and progress stays at 0.0.
            val step = 1F / (sounds.size * soundboardsId.size)
            _processing.value = true
            _progress.value = 0.0
            soundboardsId.forEach { soundboardId ->
                sounds.forEach { sound ->
                    try {
                        val resource = importSoundFromURLUseCase(
                            soundboardId = soundboardId,
                            description = sound.description,
                            name = sound.title,
                            audioPath = sound.oggPath,
                            iconPath = sound.imagePath,
                        )
                        newResourcesId.add(resource to sound)
                        _progress.value = _progress.value + step
                    } catch (cause: HttpApiException) {
                        newResourcesError.add(sound)
                        VMLog.d(TAG, "Error importing sound with id: ${sound.id}")
                    }
                }
            }

            // Closes the dialog by code with both lists, so the caller can see which id and sound
            // pairs were created and which sounds failed. A sound that fails on several
            // soundboards appears once for each failure.
            dialogResponseUseCase.invoke(
                DialogResult.Dismissed.DismissedByCode(
                    AddSoundsToSoundboardResult(
                        uploadedSounds = newResourcesId,
                        failedSounds = newResourcesError
                    )
                )
            )

        }
    }

    /**
     * Cancels any running import before reporting the negative response.
     */
    fun onCloseButtonTap() {
        importJob?.cancel()
        dialogResponseUseCase.invoke(
            DialogResult.UserInteracted.Negative()
        )
    }
}
