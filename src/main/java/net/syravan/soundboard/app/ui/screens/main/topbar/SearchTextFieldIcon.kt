/*
 * Draws a small search icon for the search text field, tinted with the secondary icon color.
 */
package net.syravan.soundboard.app.ui.screens.main.topbar

import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.tokens.colorIconSecondary

@Composable
public fun SearchTextFieldIcon() {
  // The size is applied before the offset, so the icon is drawn 2 dp higher without changing the
  // space it takes.
  Icon(
    painter = painterResource(id = R.drawable.ic_search), 
    contentDescription = null, 
    modifier = Modifier.size(14.dp).offset(y = -2.dp), 
    tint = colorIconSecondary,
  )
}
