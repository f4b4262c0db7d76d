package net.syravan.soundboard.app.ui.screens.devmenu.controller.mockdatasource

import androidx.compose.runtime.Composable

/**
 * Stored as a value so callers can pass it as a composable slot.
 */
val soundsSectionHeader: @Composable () -> Unit = {
    RowSectionHeaderComp("Sounds")
}
