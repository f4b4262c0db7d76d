/*
 * Adapts MainScreenViewModel.onSoundboardSelected to a (VMSoundboard) -> Unit callback, passing
 * the chosen soundboard to the view model unchanged.
 */
package net.syravan.soundboard.app.ui.screens.main

import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.presentation.soundboards.MainScreenViewModel

internal class OnSoundboardSelected(
    private val viewModel: MainScreenViewModel
) : (VMSoundboard) -> Unit {
    override fun invoke(p1: VMSoundboard) {
        viewModel.onSoundboardSelected(p1)
    }
}
