/*
 * Keeps one composable lambda for the add button's content: the icon_add drawable shown as an Icon
 * with no content description. Its RowScope receiver lets it fill a Button's content slot.
 */
package net.syravan.soundboard.app.ui.molecules

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import net.syravan.soundboard.app.R

/**
 * Shared composable lambda holding the icon content of the add button.
 */
internal object ComposableSingletonsAddButtonKt {
  /**
   * Padding comes before size, so the icon is drawn at 38 dp and takes 50 dp in all.
   */
  val addIconContent: @Composable (RowScope.() -> Unit) = {
      Icon(painterResource(R.drawable.icon_add),  contentDescription =  null, modifier = Modifier.padding(6.dp).size(38.dp))
  }
}
