package net.syravan.soundboard.presentation.soundboards

/**
 * Side effects for toggling voice changer: haptics, action invocation, analytics.
 */
internal suspend fun MainScreenViewModel.handleVoiceChangerToggle(newState: Boolean) {
    // Haptics fire on every tap; analytics only when the toggle actually changed state.
    gridItemPressFeedbackVibrateUseCase()
    val wasChanged = voiceChangerToggleActionHandlerUseCase()
    if (wasChanged) {
        tracker.sendVoiceChangerClicked(state = newState)
    }
}
