package net.syravan.soundboard.presentation.soundboards

import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerMode

internal suspend fun MainScreenViewModel.runStopAllSoundsButtonTap() {
    gridItemPressFeedbackVibrateUseCase.invoke()
    val isPrepareMode = getGridManagerState().value.mode == GridManagerMode.PREPARE
    // Captured before stopping, so it reflects the tap-time state.
    val wasSoundPlaying = multipleInputPlayerUseCase.isPlaying()
    val stoppedSoundsCount = stopAllSoundsActionHandlerUseCase.invoke()

    stoppedSoundsCount?.let { tracker.sendStopAllSounds(it) }

    // Nothing playing in prepare mode: hand the tap to search or the selected sound.
    if (!wasSoundPlaying && isPrepareMode) {
        if (searchIsActive.value) {
            getSearchViewModel().onStopWhenNotPlaying()
        } else {
            getGridManagerState().value.selectedSound?.let { sound ->
                onGridSoundTap(sound)
            }
        }
    }
}
