/*
 * Wraps MainScreenViewModel.onVoiceSelectorLoginSelected as a () -> Unit object, so it can be
 * passed wherever a plain callback is expected.
 */
package net.syravan.soundboard.app.ui.screens.main

import net.syravan.soundboard.presentation.soundboards.MainScreenViewModel

internal class OnVoiceSelectorLoginSelected(
    private val viewModel: MainScreenViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.onVoiceSelectorLoginSelected()
    }
}
