package net.syravan.soundboard.app.ui.screens.devmenu.controller.mockdatasource

import androidx.compose.runtime.Composable

/**
 * Section title made of up to three parts, shown in order on one header line. Blank parts are
 * left out, so ("Voice", "", "parameters") reads "Voice parameters".
 */
@Composable
fun TitleSectionComp(
    topText: String,
    middleText: String,
    bottomText: String,
) {
    RowSectionHeaderComp(
        listOf(topText, middleText, bottomText)
            .filter { it.isNotBlank() }
            .joinToString(" ")
    )
}
