/*
 * Draws the share drawable as an icon tinted with the subtle foreground colour token.
 */
package net.syravan.soundboard.app.ui.screens.sound

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.tokens.colorForegroundDefaultSubtle

/**
 * An extension on RowScope, because Modifier.align with a vertical Alignment exists only there; it
 * centres the icon within the row's height.
 */
@Composable
fun RowScope.ShareIcon() {
    Icon(
        painter = painterResource(id = R.drawable.ic_button_share),
        contentDescription = "",
        tint = colorForegroundDefaultSubtle,
        modifier = Modifier.align(Alignment.CenterVertically)
    )
}
