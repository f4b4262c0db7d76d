package net.syravan.soundboard.presentation.soundboards

import kotlinx.coroutines.delay
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.modules.platform.PermissionType
import net.syravan.soundboard.domain.usecases.permissions.PermissionsManagerUseCase

internal suspend fun MainScreenViewModel.runMicRecordingTap() {
    delay(400)

    val recordingVm = getMainScreenRecordingViewModel()

    // Permissions already held: open the sheet without asking again.
    if (recordingVm.hasNecessaryPermissions()) {
        _showMicRecordingSheet.value = true
        return
    }
    when (val status = recordingVm.askPermissions(PermissionType.MICROPHONE)) {
        PermissionsManagerUseCase.PermissionStatus.Granted -> {
            _showMicRecordingSheet.value = true
        }

        else -> {
            // Any status other than Granted lands here; app settings open only on a positive
            // answer.
            val result = commonDialogs.showDialogMicrophonePermissionDenied()
            if (result is DialogResult.UserInteracted.Positive) {
                openAppSettingsUseCase()
            }
        }
    }
}
