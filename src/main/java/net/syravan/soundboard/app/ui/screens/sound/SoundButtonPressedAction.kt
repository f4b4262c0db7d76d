/*
 * Wraps the view model's sound-button handler in a () -> Unit that forwards each press.
 */
package net.syravan.soundboard.app.ui.screens.sound

import net.syravan.soundboard.presentation.sound.EditSoundScreenViewModel

class SoundButtonPressedAction(private val viewModel: EditSoundScreenViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onSoundButtonPressed()
    }
}
