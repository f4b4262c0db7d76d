/*
 * Adapts MainScreenViewModel.onGridSizeSelected to a (GridItemSize) -> Unit callback, passing the
 * selected size to the view model unchanged.
 */
package net.syravan.soundboard.app.ui.screens.main

import net.syravan.soundboard.data.usersettings.GridItemSize
import net.syravan.soundboard.presentation.soundboards.MainScreenViewModel

internal class OnGridSizeSelected(
    private val viewModel: MainScreenViewModel
) : (GridItemSize) -> Unit {
    override fun invoke(p1: GridItemSize) {
        viewModel.onGridSizeSelected(p1)
    }
}
