/*
 * Adapts MainScreenViewModel.onCopySoundToAnotherSoundboardButtonTap to a (VMSound) -> Unit
 * callback, passing the given sound straight through to the view model unchanged.
 */
package net.syravan.soundboard.app.ui.screens.main

import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.presentation.soundboards.MainScreenViewModel

internal class OnCopySoundToAnotherSoundboardButtonTap(
    private val viewModel: MainScreenViewModel
) : (VMSound) -> Unit {
    override fun invoke(p1: VMSound) =
        viewModel.onCopySoundToAnotherSoundboardButtonTap(p1)
}
