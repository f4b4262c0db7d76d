/*
 * Builds a rectangular button whose content is a 16 dp icon followed by a one-line bold label,
 * centered together in a Row that fills the button. The enabled flag goes to RectButton and also
 * picks one color shared by the icon tint and the text, so both switch to vmGrayStop together.
 */
package net.syravan.soundboard.app.ui.organisms

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import net.syravan.soundboard.app.ui.molecules.RectButton
import net.syravan.soundboard.app.ui.tokens.black
import net.syravan.soundboard.app.ui.tokens.vmGrayStop
import net.syravan.soundboard.app.ui.tokens.VMTextStyle

@Composable
fun RectIconTextButton(
    modifier: Modifier = Modifier,
    @DrawableRes icon: Int,
    text: String,
    enabled: Boolean = true,
    onTap: () -> Unit
) {
    RectButton(
        modifier = modifier,
        enabled = enabled,
        onTap = onTap
    ) {
        // Gray when disabled
        val color = if (enabled) black else vmGrayStop
        // fillMaxSize makes the Row take all the space RectButton gives its content, so the
        // centering is relative to the whole button.
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // A null contentDescription leaves the icon without its own accessibility label, so
            // the text next to it describes the button. icon must be a drawable resource id,
            // because painterResource loads it.
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = color
            )
            // A fixed 8 dp gap separates icon and label. Arrangement.Center centers icon, gap and
            // text as one group.
            Spacer(Modifier.width(8.dp))
            Text(
                text = text,
                style = VMTextStyle.body1Bold.style,
                color = color,
                maxLines = 1
            )
        }
    }
}
