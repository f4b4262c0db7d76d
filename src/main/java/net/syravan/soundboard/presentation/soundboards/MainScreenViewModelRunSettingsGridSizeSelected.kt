package net.syravan.soundboard.presentation.soundboards

import kotlinx.coroutines.delay
import net.syravan.soundboard.domain.modules.platform.Platform

internal suspend fun MainScreenViewModel.runSettingsGridSizeSelected() {
    hideAllBottomSheets()

    // Only iOS waits 400 ms after hiding sheets before showing this one.
    if (Platform.isIOS()) {
        delay(400L)
    }

    _showGridItemSizeSheet.value = true
}
