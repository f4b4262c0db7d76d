package net.syravan.soundboard.presentation.soundboards

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.syravan.soundboard.domain.modules.platform.Platform

fun MainScreenViewModel.onAudioSettingsSelected() {
    scope.launch {
        // On iOS the sheet flag is set 400 ms later; elsewhere immediately.
        if (Platform.isIOS) delay(400L)
        _showAudioSettingsSheet.value = true
    }
}
