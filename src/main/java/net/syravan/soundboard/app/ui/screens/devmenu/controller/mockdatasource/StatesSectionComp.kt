package net.syravan.soundboard.app.ui.screens.devmenu.controller.mockdatasource

import androidx.compose.runtime.Composable

/**
 * Only the title text differs from the other section header values.
 */
val statesSectionHeader: @Composable () -> Unit = {
    RowSectionHeaderComp("States")
}
