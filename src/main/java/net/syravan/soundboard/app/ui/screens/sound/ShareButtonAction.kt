/*
 * Wraps the view model's share-tap handler in a () -> Unit that forwards each invocation.
 */
package net.syravan.soundboard.app.ui.screens.sound

import net.syravan.soundboard.presentation.sound.EditSoundScreenViewModel

class ShareButtonAction(private val viewModel: EditSoundScreenViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onShareButtonTap()
    }
}
