/*
 * Wraps the view model's save-tap handler in a () -> Unit that forwards each invocation.
 */
package net.syravan.soundboard.app.ui.screens.sound

import net.syravan.soundboard.presentation.sound.EditSoundScreenViewModel

class SaveButtonAction(private val viewModel: EditSoundScreenViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onSaveButtonTap()
    }
}
