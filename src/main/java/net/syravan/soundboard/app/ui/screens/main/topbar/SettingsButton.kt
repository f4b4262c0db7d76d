/*
 * Renders a settings gear button with 4 dp rounded corners whose only behavior is forwarding the
 * click to onTap.
 */
package net.syravan.soundboard.app.ui.screens.main.topbar

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralStrong

@Composable
fun SettingsButton(
    modifier: Modifier = Modifier,
    onTap: () -> Unit
) {
    Button(
        modifier = modifier,
        onClick = onTap,
        colors = ButtonDefaults.outlinedButtonColors(
            colorSurfaceNeutralStrong
        ),
        shape = RoundedCornerShape(4.dp),
        contentPadding = PaddingValues(4.dp)
    ) {
        Icon(Icons.Outlined.Settings, null)
    }
}
