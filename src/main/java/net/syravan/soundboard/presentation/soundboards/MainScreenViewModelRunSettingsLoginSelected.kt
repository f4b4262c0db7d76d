/*
 * Handles the settings login selection by calling loginFlowUseCase.login from the view model, with
 * no other work.
 */
package net.syravan.soundboard.presentation.soundboards

internal suspend fun MainScreenViewModel.runSettingsLoginSelected() {
    loginFlowUseCase.login()
}
