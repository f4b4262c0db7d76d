/*
 * Renders a pill-shaped Material3 button in the theme's primary colors that shows either its title
 * or, while showLoader is true, a small spinner in its place. It keeps no state of its own:
 * showLoader does not disable it, so a caller that wants to block repeat taps while loading must
 * also pass enabled = false.
 */
package net.syravan.soundboard.app.ui.atoms

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import net.syravan.soundboard.app.ui.tokens.gray500
import net.syravan.soundboard.app.ui.tokens.whiteshades700
import net.syravan.soundboard.app.ui.tokens.VMTextStyle

@Composable
fun VMButton(
    modifier: Modifier = Modifier,
    title: String,
    values: PaddingValues = PaddingValues(horizontal = 34.dp),
    enabled: Boolean = true,
    showLoader: Boolean = false,
    onTap: () -> Unit
) {
    // Disabled colors come from the app tokens rather than Material's defaults, so a disabled
    // button shows gray500 content on whiteshades700.
    val colors = ButtonDefaults.buttonColors(
        containerColor = MaterialTheme.colorScheme.primary,
        contentColor = MaterialTheme.colorScheme.onPrimary,
        disabledContainerColor = whiteshades700,
        disabledContentColor = gray500
    )

    Button(
        onClick = onTap,
        modifier = modifier,
        enabled = enabled,
        shape = RoundedCornerShape(32.dp),
        colors = colors,
        contentPadding = values
    ) {
        // The spinner replaces the title instead of sitting beside it, so the button narrows to
        // the 16dp indicator plus padding while loading, unless the modifier fixes a width.
        if(showLoader) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                strokeWidth = 2.dp,
                trackColor = Color.Transparent
            )
        } else {
            // LocalContentColor here is the color Button provides from colors, so the text follows
            // the enabled or disabled content color without further checks.
            VMText(
                text = title,
                textStyle = VMTextStyle.body1,
                color = LocalContentColor.current
            )
        }
    }
}
