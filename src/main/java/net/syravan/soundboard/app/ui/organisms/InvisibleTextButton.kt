/*
 * Renders a single-line bold label inside a RoundedCornersButton with the Clear style. The button
 * supplies the tap handling and the enabled state, and the text is its only content.
 */
package net.syravan.soundboard.app.ui.organisms

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import net.syravan.soundboard.app.ui.molecules.RoundedCornersButton
import net.syravan.soundboard.app.ui.molecules.RoundedCornersButtonStyle
import net.syravan.soundboard.app.ui.tokens.colorTextDefault
import net.syravan.soundboard.app.ui.tokens.VMTextStyle

@Composable
fun InvisibleTextButton(
    modifier: Modifier = Modifier,
    text: String,
    enabled: Boolean = true,
    onTap: () -> Unit
) {
    RoundedCornersButton(
        modifier = modifier,
        onTap = onTap,
        style = RoundedCornersButtonStyle.Clear,
        enabled = enabled
    ) {
        // The color is fixed at colorTextDefault and does not follow enabled. maxLines = 1 keeps a
        // long label from wrapping.
        Text(
            text = text,
            style = VMTextStyle.body1Bold.style,
            color = colorTextDefault,
            maxLines = 1
        )
    }
}
