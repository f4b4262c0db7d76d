/*
 * Wraps the Material 3 Button in a fixed look: 8 dp rounded corners, 34 dp horizontal padding with
 * zero vertical padding, and enabled colors from the current MaterialTheme's primary and
 * onPrimary. The button therefore follows whichever theme encloses it.
 */
package net.syravan.soundboard.app.ui.molecules

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import net.syravan.soundboard.app.ui.tokens.vmGrayDisabled
import net.syravan.soundboard.app.ui.tokens.vmGrayStop

@Composable
fun RectButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onTap: () -> Unit,
    content: @Composable RowScope.() -> Unit
) {
    // When enabled is false, Button ignores taps and uses the vmGrayDisabled container with
    // vmGrayStop content. The content lambda runs in a RowScope, so its children are laid out side
    // by side.
    Button(
        onClick = onTap,
        modifier = modifier,
        enabled = enabled,
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.primary,
            contentColor = MaterialTheme.colorScheme.onPrimary,
            disabledContainerColor = vmGrayDisabled,
            disabledContentColor = vmGrayStop
        ),
        contentPadding = PaddingValues(
            horizontal = 34.dp
        ),
        content = content
    )
}
