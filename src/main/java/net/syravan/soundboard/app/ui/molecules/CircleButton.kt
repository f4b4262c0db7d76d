/*
 * Draws a circular Material 3 button with no content padding, so the caller's content fills the
 * circle. The highlighted flag picks the shadow and colour: a highlighted button has no shadow and
 * the aquamarine500 container, and any other button has a 1.1 dp circular shadow. The enabled flag
 * turns clicks on or off and also picks the container colour.
 */
package net.syravan.soundboard.app.ui.molecules

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import net.syravan.soundboard.app.ui.tokens.aquamarine500
import net.syravan.soundboard.app.ui.tokens.colorForegroundDefaultSubtle
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralBase
import net.syravan.soundboard.app.ui.tokens.vmShadowBlack

@Composable
fun CircleButton(
    modifier: Modifier = Modifier, highlighted: Boolean = false,
    enabled: Boolean = true,
    onTap: () -> Unit,
    content: @Composable () -> Unit,
) {
    // buttonColors takes its four colours in order as container, content, disabled container and
    // disabled content, so the content colour is colorForegroundDefaultSubtle whether the button
    // is enabled or not.
    Button(
        onClick = onTap,
        modifier = modifier
            .shadow(
                elevation = if (highlighted) 0.dp else 1.1.dp,
                shape = CircleShape,
                ambientColor = vmShadowBlack,
                spotColor = vmShadowBlack
            ),
        enabled = enabled,
        shape = CircleShape,
        colors = ButtonDefaults.buttonColors(
            if (enabled) {
                if (highlighted) {
                    aquamarine500
                } else {
                    colorSurfaceNeutralBase
                }
            } else {
                Color.Blue
            }, colorForegroundDefaultSubtle, colorSurfaceNeutralBase, colorForegroundDefaultSubtle
        ),
        contentPadding = PaddingValues(0.dp)
    ) {
        content()
    }
}
