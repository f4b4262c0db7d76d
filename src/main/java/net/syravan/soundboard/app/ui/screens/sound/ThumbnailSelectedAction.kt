/*
 * Wraps the view model's thumbnail-selection handler in a (TenorImage) -> Unit, passing the chosen
 * image straight through to it.
 */
package net.syravan.soundboard.app.ui.screens.sound

import net.syravan.soundboard.domain.models.tenor.TenorImage
import net.syravan.soundboard.presentation.sound.EditSoundScreenViewModel

class ThumbnailSelectedAction(private val viewModel: EditSoundScreenViewModel) : (TenorImage) -> Unit {
    override fun invoke(image: TenorImage) {
        viewModel.onThumbnailSelected(image)
    }
}
