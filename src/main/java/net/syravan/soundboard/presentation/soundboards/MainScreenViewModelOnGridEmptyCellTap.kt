/*
 * Delegates onGridEmptyCellTap to loginFlowUseCase.login, suspending the caller until login
 * returns.
 */
package net.syravan.soundboard.presentation.soundboards

internal suspend fun MainScreenViewModel.onGridEmptyCellTap() {
    loginFlowUseCase.login()
}
