/*
 * Wraps the view model's thumbnail-search handler in a (String) -> Unit, forwarding every query
 * string as given.
 */
package net.syravan.soundboard.app.ui.screens.sound

import net.syravan.soundboard.presentation.sound.EditSoundScreenViewModel

class ThumbnailSearchTextAction(private val viewModel: EditSoundScreenViewModel) : (String) -> Unit {
    override fun invoke(query: String) {
        viewModel.onThumbnailSearchTextChanged(query)
    }
}
