/*
 * Wraps the Material 3 Button with the same 34 dp horizontal and zero vertical padding. The caller
 * picks the corner shape, which defaults to 8 dp, and the enabled colors, through a
 * RoundedCornersButtonStyle value that defaults to Primary.
 */
package net.syravan.soundboard.app.ui.molecules

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import net.syravan.soundboard.app.ui.tokens.gray500
import net.syravan.soundboard.app.ui.tokens.whiteshades700

@Composable
fun RoundedCornersButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: RoundedCornerShape = RoundedCornerShape(8.dp),
    onTap: () -> Unit,
    style: RoundedCornersButtonStyle = RoundedCornersButtonStyle.Primary,
    content: @Composable RowScope.() -> Unit
) {
    // Enabled colors come straight from the style's two properties, so Primary gives aquamarine500
    // behind gray900 content. The disabled state ignores the style and uses whiteshades700 behind
    // gray500.
    Button(
        onClick = onTap,
        modifier = modifier,
        enabled = enabled,
        shape = shape,
        colors = ButtonDefaults.buttonColors(
            containerColor = style.containerColor,
            contentColor = style.contentColor,
            disabledContainerColor = whiteshades700,
            disabledContentColor = gray500
        ),
        contentPadding = PaddingValues(
            horizontal = 34.dp
        ),
        content = content
    )
}
