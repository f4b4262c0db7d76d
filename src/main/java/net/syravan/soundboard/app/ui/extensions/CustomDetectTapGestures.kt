/*
 * Wraps Compose tap detection so release and tap callbacks learn whether the press became a long
 * press.
 */
package net.syravan.soundboard.app.ui.extensions

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.customDetectTapGestures(
    onPress: (suspend (Offset) -> Unit)? = null,
    onRelease: (suspend (Offset, Boolean) -> Unit)? = null,
    onTap: (suspend (Offset, Boolean) -> Unit)? = null,
    onLongPress: ((Offset) -> Unit)? = null,
) {
    // Shared by the callbacks below: cleared at each press start and set once the long-press
    // timeout fires.
    var wasLongPress = false
    detectTapGestures(
        onLongPress = {
            wasLongPress = true
            onLongPress?.invoke(it)
        },
        onPress = { pressOffset ->
            wasLongPress = false
            onPress?.invoke(pressOffset)
            try {
                awaitRelease()
                onRelease?.invoke(pressOffset, wasLongPress)
                // Also fires after a long press, with the flag true, so callers must check it
                // themselves.
                onTap?.invoke(pressOffset, wasLongPress)
            } catch (e: Exception) {
                // A cancelled gesture makes awaitRelease throw, so only onRelease runs here and
                // onTap is skipped.
                onRelease?.invoke(pressOffset, wasLongPress)
            }
        },
        onDoubleTap = null,
        onTap = {}
    )
}
