/*
 * Draws a round close control: a 16dp-inset, 32dp disc filled with backgroundColor, holding a 16dp
 * centered icon tinted iconTint, and runs onClose when tapped.
 */
package net.syravan.soundboard.app.ui.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.tokens.gray600
import net.syravan.soundboard.app.ui.tokens.whiteshades700

@Composable
fun DialogCloseButton(
    modifier: Modifier = Modifier,
    backgroundColor: Color = gray600,
    iconTint: Color = whiteshades700,
    onClose: () -> Unit
) {
    // Padding comes first, so the 16dp margin sits outside the tappable disc. Clip comes before
    // background and clickable, so both the fill and the press ripple are round.
    Box(
        modifier = modifier
            .padding(16.dp)
            .size(32.dp)
            .clip(CircleShape)
            .background(backgroundColor)
            .clickable(onClick = onClose),
        contentAlignment = Alignment.Center
    ) {
        // A null content description gives accessibility services no label for this icon.
        Icon(
            painterResource(R.drawable.ic_dialog_close),
            null,
            modifier = Modifier.size(16.dp).align(Alignment.Center),
            tint = iconTint
        )
    }
}
