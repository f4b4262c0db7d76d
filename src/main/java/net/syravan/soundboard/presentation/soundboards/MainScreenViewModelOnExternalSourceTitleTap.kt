package net.syravan.soundboard.presentation.soundboards

import kotlinx.coroutines.delay
import net.syravan.soundboard.domain.modules.platform.Platform

internal suspend fun MainScreenViewModel.onExternalSourceTitleTap() {
    // On iOS, wait briefly before showing the sheet
    if (Platform.isIOS()) { delay(400) }
    // This only sets the flag to true; nothing here resets it.
    _showExternalSourceSheet.value = true
}
