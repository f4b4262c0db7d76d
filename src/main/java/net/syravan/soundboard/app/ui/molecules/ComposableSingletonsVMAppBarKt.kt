package net.syravan.soundboard.app.ui.molecules

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.tokens.whiteshades800

/**
 * Shared composable lambdas holding the back and close icons of the app bar.
 */
internal object ComposableSingletonsVMAppBarKt {
  /**
   * Held in an object so each icon lambda is built once and shared. Both icons use the
   * whiteshades800 tint.
   */
  val backIcon: @Composable (() -> Unit) = {
      Icon(painterResource(R.drawable.ic_appbar_back), "", tint = whiteshades800)
  }

  val closeIcon: @Composable (() -> Unit) = {
      Icon(painterResource(R.drawable.ic_appbar_close), "", tint = whiteshades800)
  }
}
