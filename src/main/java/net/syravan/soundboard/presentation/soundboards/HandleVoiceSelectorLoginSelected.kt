/*
 * Starts login by handing off to the view model's login flow use case.
 */
package net.syravan.soundboard.presentation.soundboards

internal suspend fun MainScreenViewModel.handleVoiceSelectorLoginSelected() {
    loginFlowUseCase.login()
}
