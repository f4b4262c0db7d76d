/*
 * Delegates onGiveFeedbackSelected to openDownloadWebUseCase, suspending the caller until that
 * call returns.
 */
package net.syravan.soundboard.presentation.soundboards

internal suspend fun MainScreenViewModel.onGiveFeedbackSelected() {
    openDownloadWebUseCase()
}
