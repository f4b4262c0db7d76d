/*
 * Draws the invite drawable as a 24 dp icon in the secondary icon color, for use inside a row.
 */
package net.syravan.soundboard.app.ui.screens.main.topbar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.tokens.colorIconSecondary

/**
 * Declared on RowScope, so it can only be called from a row's content.
 */
@Composable
public fun RowScope.InviteButtonIcon() {
  Icon(
    painter = painterResource(id = R.drawable.ic_invite), 
    contentDescription = null, 
    modifier = Modifier.size(24.dp), 
    tint = colorIconSecondary,
  )
}
