package net.syravan.soundboard.app.ui.screens.devmenu.controller.mockdatasource

import androidx.compose.runtime.Composable

/**
 * Same shared header composable, given the title "Voices".
 */
val voicesSectionHeader: @Composable () -> Unit = {
    RowSectionHeaderComp("Voices")
}
