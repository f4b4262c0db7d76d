package net.syravan.soundboard.presentation.soundboards

import kotlinx.coroutines.delay
import net.syravan.soundboard.domain.modules.platform.Platform

// On iOS, waits after hiding the bottom sheets before the edit sheet is shown
internal suspend fun MainScreenViewModel.startEditingSoundboardSequence() {
    hideAllBottomSheets()
    if (Platform.isIOS()) {
        // Other platforms show the edit sheet right after hiding, without this pause.
        delay(900)
    }
    _showEditSoundboardSheet.value = true
}
