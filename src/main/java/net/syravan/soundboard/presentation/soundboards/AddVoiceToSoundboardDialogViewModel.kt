/*
 * Adds an existing voice, by its id, to a custom soundboard from a dialog and then closes the
 * dialog with the outcome. addVoice launches a single job. onCloseButtonTap cancels that job and
 * reports a negative response instead.
 */
package net.syravan.soundboard.presentation.soundboards

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.usecases.dialogs.SetDialogResponseUseCase
import net.syravan.soundboard.domain.usecases.syravan.soundboards.AddResourceToCustomSoundboardUseCase
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModel

import org.koin.core.annotation.Factory
import org.koin.core.component.KoinComponent

@Factory
class AddVoiceToSoundboardDialogViewModel(
    private val dialogResponseUseCase: SetDialogResponseUseCase,
    private val addResourceToCustomSoundboardUseCase: AddResourceToCustomSoundboardUseCase
): VMViewModel(), KoinComponent {

    companion object {
        private const val TAG = "AddVoiceToSoundboardDialogViewModel"
    }

    private var importJob: Job? = null

    /**
     * Both outcomes close the dialog by code. On success the payload is the use case's result, and
     * on HttpApiException it is the exception itself, so the caller tells them apart by the
     * payload's type. Other exceptions are not caught here.
     */
    fun addVoice(voice: VMVoice, soundboardId: String) {
        // Cancelling the previous job means only one add runs at a time from this view model.
        importJob?.cancel()
        importJob = viewModelScope.launch {
            try {
                val result = addResourceToCustomSoundboardUseCase.invoke(
                    soundboardId = soundboardId,
                    resourceId = voice.id
                )
                dialogResponseUseCase.invoke(DialogResult.Dismissed.DismissedByCode(result))
            } catch (cause: HttpApiException) {
                VMLog.d(TAG, "Error add voice with id: ${voice.id}")
                dialogResponseUseCase.invoke(DialogResult.Dismissed.DismissedByCode(cause))
            }
        }
    }

    /**
     * Cancels any pending add before reporting that the user closed the dialog.
     */
    fun onCloseButtonTap() {
        importJob?.cancel()
        dialogResponseUseCase.invoke(
            DialogResult.UserInteracted.Negative()
        )
    }
}
