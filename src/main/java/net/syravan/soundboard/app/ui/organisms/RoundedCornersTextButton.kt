/*
 * Shows one centered text label inside the shared rounded-corners button. The modifier, enabled
 * flag and tap callback are passed straight through, so the outer button alone decides shape and
 * clickability.
 */
package net.syravan.soundboard.app.ui.organisms

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

import net.syravan.soundboard.app.ui.molecules.RoundedCornersButton
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.app.ui.tokens.colorTextInverted

@Composable
internal fun RoundedCornersTextButton(
    modifier: Modifier = Modifier,
    text: String,
    enabled: Boolean = true,
    maxLines: Int = 1,
    onTap: () -> Unit
) {
    RoundedCornersButton(modifier = modifier, enabled = enabled, onTap = onTap) {
        // maxLines defaults to one, so a longer label is cut to a single line unless the caller
        // raises it.
        Text(
            maxLines = maxLines,
            textAlign = TextAlign.Center,
            text = text,
            style = VMTextStyle.body1Bold.style,
            color = colorTextInverted
        )
    }
}
