/*
 * Wraps the view model's name setter in a (String) -> Unit, passing each new text through
 * unchanged.
 */
package net.syravan.soundboard.app.ui.screens.sound

import net.syravan.soundboard.presentation.sound.EditSoundScreenViewModel

class SetNameAction(private val viewModel: EditSoundScreenViewModel) : (String) -> Unit {
    override fun invoke(newName: String) {
        viewModel.setName(newName)
    }
}
