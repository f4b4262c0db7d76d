/*
 * Draws a small bordered, filled, clickable button. The first overload lays out an optional icon
 * and a one-line label in a row. It hands that row to the slot overload, which wraps any content
 * in a Surface with the given shape, fill and border and makes the surface clickable.
 */
package net.syravan.soundboard.app.ui.screens.devmenu.controller.mockdatasource

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import net.syravan.soundboard.app.ui.tokens.aquamarine500

@Composable
fun SmallButtonComp(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    text: String,
    iconVector: ImageVector? = null,
    iconContentDescription: String? = null,
    iconTint: Color = Color.Black,
    shape: Shape = MaterialTheme.shapes.small,
    borderColor: Color = aquamarine500,
    borderWidth: Dp = 1.dp,
    backgroundColor: Color = aquamarine500,
    textColor: Color = Color.Black
) {
    // Only the styling is forwarded here; iconTint and textColor are used inside the row built
    // below.
    SmallButtonComp(
        modifier = modifier,
        onClick = onClick,
        shape = shape,
        borderColor = borderColor,
        borderWidth = borderWidth,
        backgroundColor = backgroundColor
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The icon is drawn only when a vector is given: a 20dp-wide slot with 2dp padding
            // leaves 16dp for the glyph.
            if (iconVector != null) {
                Icon(
                    imageVector = iconVector,
                    contentDescription = iconContentDescription,
                    modifier = Modifier
                        .width(20.dp)
                        .padding(2.dp),
                    tint = iconTint
                )
            }
            // The start padding is 7dp without an icon and 1dp with one, so the label sits close
            // to the icon. Labels longer than the button's width are cut to one line ending in an
            // ellipsis.
            Text(
                text = text,
                modifier = Modifier.padding(
                    start = if (iconVector == null) 7.dp else 1.dp,
                    top = 5.dp,
                    end = 7.dp,
                    bottom = 5.dp
                ),
                color = textColor,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}


/**
 * Slot overload: the caller supplies the content, and this overload adds only the surface, border
 * and click handling.
 */
@Composable
fun SmallButtonComp(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    shape: Shape = MaterialTheme.shapes.small,
    borderColor: Color = aquamarine500,
    borderWidth: Dp = 1.dp,
    backgroundColor: Color = aquamarine500,
    content: @Composable () -> Unit
) {
    // The click handler is added on top of the caller's modifier, so the whole surface responds to
    // taps.
    Surface(
        modifier = modifier.clickable { onClick() },
        shape = shape,
        color = backgroundColor,
        border = BorderStroke(borderWidth, borderColor)
    ) {
        content()
    }
}
