package net.syravan.soundboard.presentation.soundboards

import kotlinx.coroutines.delay
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.models.toast.ToastConfig
import net.syravan.soundboard.domain.models.toast.ToastType
import net.syravan.soundboard.domain.modules.platform.Platform

internal class DeleteSoundButtonTapAction(
    private val viewModel: MainScreenViewModel,
    private val soundboard: VMSoundboard,
    private val sound: VMSound,
) {

    suspend operator fun invoke() {
        // Other sheets close first; on iOS a 400 ms pause follows before the dialog.
        viewModel.hideAllBottomSheets()
        if (Platform.isIOS) delay(400L)
        // Playback stops before asking, even if the user then cancels.
        viewModel.multipleInputPlayerUseCase.stopAllPlayers()
        val result = viewModel.dialogs.showDeleteSoundConfirmationDialog()
        // Any result but a positive answer, including dismissal, cancels the deletion.
        if (result !is DialogResult.UserInteracted.Positive) return

        val deleteResult = viewModel.deleteSoundUseCase(soundboard.id, sound.id)
        // Data reloads only on success; a failure shows an error toast instead.
        if (deleteResult) {
            viewModel.refreshData()
        } else {
            viewModel.showToastUseCase.invoke(
                ToastConfig(
                    type = ToastType.Error,
                    message = Lokalise.soundboardScreenErrorDeletingSound,
                ),
            )
        }
    }
}
