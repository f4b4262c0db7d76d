/*
 * Tracks the soft keyboard by comparing the root view's height with the bottom of the window's
 * visible display frame on each global layout pass, and publishes either a closed flag or the raw
 * gap in pixels as Compose state. Each listener is removed when the view changes or the composable
 * leaves the composition.
 */
package net.syravan.soundboard.app.ui.utils

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalView

/**
 * Get Keyboard closed State Listener
 */
@Composable
fun isKeyboardClosedState(): State<Boolean> {
    val keyboardClosed = remember { mutableStateOf(true) }
    val view = LocalView.current

    DisposableEffect(view) {
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            view.getWindowVisibleDisplayFrame(r)
            val screenHeight = view.rootView.height

            // The gap below the visible frame, e.g. a root of 2000 px and a frame bottom of 1200
            // gives 800.
            val keypadHeight = screenHeight - r.bottom
            // Gaps up to 15% of the root height, 300 px for 2000, still count as closed.
            keyboardClosed.value = keypadHeight <= screenHeight * 0.15
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
        onDispose { view.viewTreeObserver.removeOnGlobalLayoutListener(listener) }
    }

    return keyboardClosed
}

/**
 * Get keyboard height listener
 */
@Composable
fun keyboardHeightState(): State<Int> {
    val view = LocalView.current
    val keyboardHeight = remember { mutableStateOf(0) }

    DisposableEffect(view) {
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            view.getWindowVisibleDisplayFrame(r)
            val screenHeight = view.rootView.height

            keyboardHeight.value = screenHeight - r.bottom

        }
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
        onDispose { view.viewTreeObserver.removeOnGlobalLayoutListener(listener) }
    }

    return keyboardHeight
}
