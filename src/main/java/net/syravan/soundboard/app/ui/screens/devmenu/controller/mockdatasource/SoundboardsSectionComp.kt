package net.syravan.soundboard.app.ui.screens.devmenu.controller.mockdatasource

import androidx.compose.runtime.Composable

/**
 * A composable lambda held as a value, so it can be passed as a slot.
 */
val soundboardsSectionHeader: @Composable () -> Unit = {
    RowSectionHeaderComp("Soundboards")
}
