package net.syravan.soundboard.presentation.soundboards

import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.models.sounds.VMSoundboard

internal class DeleteSoundboardSelectedAction(
    private val viewModel: MainScreenViewModel,
    private val soundboard: VMSoundboard,
) {

    suspend operator fun invoke() {
        val result = viewModel.dialogs.showConfirmDeleteSoundboardDialog()
        // Any result but a positive answer, including dismissal, cancels the deletion.
        if (result !is DialogResult.UserInteracted.Positive) return

        val deleteSbResult = viewModel.deleteCustomSoundboardUseCase(soundboard.id)

        // A failure shows an error dialog; on success, data reloads before the deleted toast.
        if (!deleteSbResult) {
            viewModel.dialogs.showDeleteSoundboardErrorDialog()
        } else {
            viewModel.refreshData()
            viewModel.dialogs.showToastSoundboardDeleted()
        }
    }
}
