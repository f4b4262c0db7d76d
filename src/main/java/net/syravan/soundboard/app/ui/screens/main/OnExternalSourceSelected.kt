/*
 * Adapts MainScreenViewModel.onExternalSourceSelected to a (VMExternalSource) -> Unit callback,
 * passing the chosen source through to the view model without any change.
 */
package net.syravan.soundboard.app.ui.screens.main

import net.syravan.soundboard.domain.models.common.VMExternalSource
import net.syravan.soundboard.presentation.soundboards.MainScreenViewModel

internal class OnExternalSourceSelected(
    private val viewModel: MainScreenViewModel
) : (VMExternalSource) -> Unit {
    override fun invoke(p1: VMExternalSource) {
        viewModel.onExternalSourceSelected(p1)
    }
}
