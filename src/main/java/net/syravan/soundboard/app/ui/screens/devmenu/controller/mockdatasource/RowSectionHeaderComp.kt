/*
 * Draws a section header in a fixed light colour with a small gap below it, using the h4Bold text
 * style unless the caller supplies another.
 */
package net.syravan.soundboard.app.ui.screens.devmenu.controller.mockdatasource

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.app.ui.tokens.whiteshades800

@Composable
fun RowSectionHeaderComp(text: String, style: VMTextStyle = VMTextStyle.h4Bold) {
    Text(
        text = text,
        modifier = Modifier.padding(bottom = 3.dp),
        color = whiteshades800,
        style = style.style
    )
}
