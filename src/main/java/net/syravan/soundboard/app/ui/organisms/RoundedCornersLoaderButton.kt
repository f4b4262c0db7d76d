/*
 * Shows a RoundedCornersButton whose content is either a text label or, while showLoader is true,
 * a small progress indicator in its place. showLoader does not touch enabled, so the button still
 * takes taps during loading unless the caller also passes enabled = false.
 */
package net.syravan.soundboard.app.ui.organisms

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import net.syravan.soundboard.app.ui.molecules.RoundedCornersButton
import net.syravan.soundboard.app.ui.tokens.gray900
import net.syravan.soundboard.app.ui.tokens.VMTextStyle

@Composable
fun RoundedCornersLoaderButton(
    modifier: Modifier = Modifier,
    text: String,
    enabled: Boolean = true,
    onTap: () -> Unit,
    showLoader: Boolean = false
) {
    RoundedCornersButton(
        modifier = modifier,
        onTap = onTap,
        enabled = enabled
    ) {
        if (showLoader) {
            // With no progress value the indicator spins indefinitely, at 16 dp with a 2 dp
            // stroke. The transparent track draws only the moving arc, tinted with the theme's
            // onPrimary color.
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                strokeWidth = 2.dp,
                trackColor = Color.Transparent
            )
        } else {
            // The label uses the regular body1 style and gray900 with no maxLines limit, so long
            // text can wrap.
            Text(
                text = text,
                style = VMTextStyle.body1.style,
                color = gray900
            )
        }
    }
}
