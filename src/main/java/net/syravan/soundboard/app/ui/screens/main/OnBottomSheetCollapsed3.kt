/*
 * Wraps MainScreenViewModel.onBottomSheetCollapsed as a () -> Unit object that holds the view
 * model and forwards each invocation to it.
 */
package net.syravan.soundboard.app.ui.screens.main

import net.syravan.soundboard.presentation.soundboards.MainScreenViewModel

internal class OnBottomSheetCollapsed3(
    private val viewModel: MainScreenViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.onBottomSheetCollapsed()
    }
}
