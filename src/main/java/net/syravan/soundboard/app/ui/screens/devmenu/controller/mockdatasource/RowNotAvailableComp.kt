/*
 * Shows a row with only a label, "Not available" unless other text is passed, reusing the RowComp
 * layout with an empty content slot.
 */
package net.syravan.soundboard.app.ui.screens.devmenu.controller.mockdatasource

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import net.syravan.soundboard.app.ui.tokens.VMTextStyle

@Composable
fun RowNotAvailableComp(
    modifier: Modifier = Modifier,
    text: String = "Not available"
) {
    // This label Text does not fill the row height, unlike the one in RowComp's String overload.
    RowComp(
        label = {
            Text(
                text,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                style = VMTextStyle.body1.style,
            )
        },
        content = {},
        modifier = modifier,

    )
}
