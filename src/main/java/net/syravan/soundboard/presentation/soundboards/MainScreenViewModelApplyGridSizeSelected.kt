/*
 * Adds a MainScreenViewModel extension that passes a chosen grid item size to the grid-size use
 * case.
 */
package net.syravan.soundboard.presentation.soundboards

import net.syravan.soundboard.data.usersettings.GridItemSize

suspend fun MainScreenViewModel.applyGridSizeSelected(size: GridItemSize) {
    userSettingGridSizeUseCase.updateSelectedGridSize(size)
}
