package net.syravan.soundboard.presentation.soundboards

suspend fun MainScreenViewModel.applyHearMyselfToggle(newState: Boolean) {
    gridItemPressFeedbackVibrateUseCase()
    val hearMyselfChanged = hearMyselfToggleActionHandlerUseCase()

    // Only tracked when the handler reports a change, and the flag sent is the caller's newState.
    if (hearMyselfChanged) {
        tracker.sendHearMyselfClicked(enabled = newState)
    }
}
