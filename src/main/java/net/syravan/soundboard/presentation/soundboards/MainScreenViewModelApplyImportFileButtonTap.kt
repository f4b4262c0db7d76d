package net.syravan.soundboard.presentation.soundboards

import kotlinx.coroutines.delay

import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.modules.crashreporter.VMExceptionReporter
import net.syravan.soundboard.domain.modules.platform.Platform

suspend fun MainScreenViewModel.applyImportFileButtonTap(soundboard: VMSoundboard) {
    // On iOS, the file picker is delayed a little before it opens.
    if (Platform.isIOS()) delay(400)
    val importResult = importSoundFileUseCase(soundboard)

    // A cancelled pick sends no tracking; otherwise one import counts as either one success or one
    // error.
    if (!importResult.cancelled) {
        tracker.sendAddSound(
            source = SoundboardsEventTracker.AddSoundsSourceAction.Import,
            successCount = if (importResult.error == null) 1 else 0,
            errorCount = if (importResult.error == null) 0 else 1,
        )
    }

    // Any error both shows the dialog and is reported, whether or not the pick was cancelled.
    importResult.error?.let {
        dialogs.showImportErrorDialog()
        VMExceptionReporter.reportException("Error importing file: ${it.message}")
    }

    if (importResult.success) {//After a successful import, refresh the screen.
        refreshData()
    }
}
