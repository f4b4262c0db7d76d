/*
 * Lays out a labelled row with the label on the left and content flush against the right edge. The
 * String overload only wraps the text in a styled Text and passes it to the slot overload, which
 * does all the layout.
 */
package net.syravan.soundboard.app.ui.screens.devmenu.controller.mockdatasource

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.syravan.soundboard.app.ui.tokens.VMTextStyle

@Composable
fun RowComp(
    label: String,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    RowComp(
        label = {
            Text(
                label,
                modifier = Modifier.fillMaxHeight(),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                style = VMTextStyle.body1.style,
            )
        },
        modifier = modifier,
        content = content
    )
}

@Composable
fun RowComp(
    label: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // The caller's modifier comes first, so the 5.dp top and bottom padding sits inside any size
    // or padding the caller sets.
    Row(
        modifier = modifier
            .padding(
                top = 5.dp,
                bottom = 5.dp
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        label()
        // weight(1f) gives this column all the width the label leaves over, so End alignment
        // pushes the content to the right edge, while the 15.dp start padding keeps a gap after
        // the label.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(
                    start = 15.dp,
                ),
            horizontalAlignment = Alignment.End
        ) {
            content()
        }
    }
}
