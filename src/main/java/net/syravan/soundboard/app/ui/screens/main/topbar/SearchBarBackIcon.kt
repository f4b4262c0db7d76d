/*
 * Draws the search bar's back arrow in the secondary icon color, with no size modifier, so the
 * Icon's own default size applies.
 */
package net.syravan.soundboard.app.ui.screens.main.topbar

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.tokens.colorIconSecondary

@Composable
public fun SearchBarBackIcon() {
  Icon(
    painter = painterResource(id = R.drawable.ic_appbar_back), 
    contentDescription = "", 
    tint = colorIconSecondary,
  )
}
