/*
 * Wraps the Material 3 Text composable so callers pass a design-token text style and an explicit
 * color. By default the text is limited to one line and cut with an ellipsis.
 */
package net.syravan.soundboard.app.ui.atoms

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

import net.syravan.soundboard.app.ui.tokens.VMTextStyle

@Composable
fun VMText(
    modifier: Modifier = Modifier,
    text: String,
    textStyle: VMTextStyle,
    color: Color,
    textAlign: TextAlign = TextAlign.Start,
    maxLines: Int = 1,
    overflow: TextOverflow = TextOverflow.Ellipsis,
) {
    // The style comes from the token's style property, and the explicit color argument overrides
    // any color set in that style.
    Text(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        style = textStyle.style,
        textAlign = textAlign,
        overflow = overflow,
        color = color,
    )
}
