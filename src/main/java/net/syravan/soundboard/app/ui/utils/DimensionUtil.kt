/*
 * Converts between pixels and dp using the current composition's density, and exposes the root
 * view's height as Compose state that a global layout listener refreshes on each layout pass.
 */
package net.syravan.soundboard.app.ui.utils

import android.view.ViewTreeObserver
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp

/**
 * Convert Pixels to Dp
 */
@Composable
fun pxToDp(px: Int) = with(LocalDensity.current) {
    // Returns the bare Float of the Dp rather than a Dp, e.g. 300 px at density 2 gives 150f.
    px.toDp().value
}

/**
 * Convert Dp to Pixels
 */
@Composable
fun dpToPx(dp: Dp) = with(LocalDensity.current) {
    dp.toPx()
}

/**
 * Get screen height listener
 */
@Composable
fun screenHeightState(): State<Int> {
    val view = LocalView.current
    // Reads 0 until the first layout pass fires the listener.
    val screenHeight = remember { mutableStateOf(0) }

    DisposableEffect(view) {
        val onGlobalListener = ViewTreeObserver.OnGlobalLayoutListener {
            screenHeight.value = view.rootView.height
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(onGlobalListener)
        onDispose { view.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalListener) }
    }

    return screenHeight
}
