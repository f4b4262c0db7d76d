package net.syravan.soundboard.app.ui.screens.devmenu.controller.mockdatasource

import androidx.compose.runtime.Composable

/**
 * Kept as a lambda value so it can be passed as a composable slot.
 */
val voiceParametersSectionHeader: @Composable () -> Unit = {
    RowSectionHeaderComp("Voice parameters")
}
