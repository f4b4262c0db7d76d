/*
 * Wraps the view model's image-pick handler in a () -> Unit so it can serve as a callback.
 */
package net.syravan.soundboard.app.ui.screens.sound

import net.syravan.soundboard.presentation.sound.EditSoundScreenViewModel

class PickImageAction(private val viewModel: EditSoundScreenViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onPickImageSelected()
    }
}
