package net.syravan.soundboard.presentation.soundboards

import kotlinx.coroutines.launch
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.models.sounds.VMSoundboard

fun MainScreenViewModel.onCopySoundToAnotherSoundboardButtonTap(
        sound: VMSound,
        soundboard: VMSoundboard
    ) {
    scope.launch {
        // Playback stops before the login check, so it stays stopped even if login fails.
        multipleInputPlayerUseCase.stopAllPlayers()
        // Not logged in: the copy only continues if the login flow succeeds
        if (loginFlowUseCase.isLoggedIn || loginFlowUseCase.login()) {
            navigateToCopyToSoundboard(sound = sound, soundboard = soundboard)
        }
    }
}
