/*
 * Draws a single-line tappable row that looks like a closed select field: a label on the left and
 * a dropdown arrow on the right. The label takes whatever width the spacer and icon leave over. If
 * it is too long, it is cut with an ellipsis, so the row keeps one line height.
 */
package net.syravan.soundboard.app.ui.atoms

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.app.ui.tokens.colorIconSecondary
import net.syravan.soundboard.app.ui.tokens.colorTextSecondary

/**
 * No default modifier is given, so the caller must supply one, and its width constraints decide
 * how much room the weighted label gets. onTap runs on every tap and takes no arguments.
 */
@Composable
fun VMSelectOptionButton(
    modifier: Modifier,
    text: String,
    onTap: () -> Unit
) {
    // clickable comes before padding, so the 8dp side padding is part of the tap target. Because
    // the label has weight 1f, it fills the free width and pushes the icon to the right edge. The
    // icon is 24dp with 2dp inner padding, which leaves 20dp to draw in.
    Row(
        modifier = modifier
            .clickable { onTap() }
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.Absolute.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Text
        Text(
            modifier = Modifier.weight(1f),
            text = text,
            color = colorTextSecondary,
            fontStyle = VMTextStyle.body1Bold.style.fontStyle,
            fontWeight = VMTextStyle.body1Bold.style.fontWeight,
            fontSize = 16.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )

        // space
        Spacer(modifier = Modifier.width(6.dp))

        // drop down
        Icon(
            modifier = Modifier
                .size(24.dp)
                .padding(2.dp),
            painter = painterResource(id = R.drawable.ic_dropdown),
            tint = colorIconSecondary,
            contentDescription = null
        )
    }
}
