package net.syravan.soundboard.presentation.soundboards

import net.syravan.soundboard.domain.models.sounds.VMSoundboard

internal suspend fun MainScreenViewModel.runSoundboardSelected(soundboard: VMSoundboard) {
    gridManagerUseCase.selectSoundboard(soundboard)
    // Tracking is sent only if the selection call returns without throwing.
    tracker.sendSelectSoundboard(soundboard)
}
