/*
 * Draws a square sound button whose face sinks while a finger is held on it, and routes pointer
 * gestures to optional callbacks. One remembered pressed flag drives both the downward offset of
 * the caller's content and the choice between the up and down button images, and is also handed to
 * the content lambda. The gesture handlers set the flag on press and clear it on release. When
 * pressable is false, every handler returns without touching the flag or calling anything.
 */
package net.syravan.soundboard.app.ui.organisms

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.extensions.customDetectTapGestures

@Composable
fun SoundPressableButton(
    modifier: Modifier = Modifier,
    width: Dp,
    pressable: Boolean,
    onPress: (suspend () -> Unit)? = null,
    onRelease: (suspend () -> Unit)? = null,
    onTap: (suspend () -> Unit)? = null,
    onLongPress: (() -> Unit)? = null,
    content: @Composable (pressed: Boolean) -> Unit,
) {
    val hapticFeedback = LocalHapticFeedback.current
    var pressed by remember { mutableStateOf(false) }

    // The sink depth scales with the button; for example, width 100.dp gives a 5.5.dp offset while
    // pressed and 0.dp otherwise.
    val pressedOffset = if (pressed) (width.value * 0.055).dp else 0.dp
    // The corner radius also scales with the button, so 100.dp gives 18.dp corners.
    val cornerRadius = 0.18f * width

    Box(
        modifier = modifier.pointerInput(pressable, onPress, onRelease, onTap, onLongPress) {
            customDetectTapGestures(
                onPress = {
                    if (pressable) {
                        // The flag is set before the suspending callback runs, so the sunken look
                        // shows even while onPress is suspended.
                        pressed = true
                        onPress?.invoke()
                    }
                },
                onRelease = { _, _ ->
                    if (pressable) {
                        pressed = false
                        onRelease?.invoke()
                    }
                },
                onTap = { _, isLongPress ->
                    if (pressable) {
                        // When the flag from customDetectTapGestures is true, onLongPress runs
                        // instead of onTap, so one gesture fires at most one of the two.
                        if (isLongPress) {
                            onLongPress?.invoke()
                        } else {
                            onTap?.invoke()
                        }
                    }
                },
                onLongPress = {
                    if (pressable) {
                        // Only haptic feedback is given here; the caller's onLongPress is called
                        // from the onTap handler above.
                        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                    }
                },
            )
        },
    ) {
        Box(
            modifier = Modifier
                .width(width = width)
                .aspectRatio(1f)
                .clip(RoundedCornerShape(cornerRadius)),
        ) {
            // The outer box is clipped to the same rounded square, so content pushed down by
            // pressedOffset is cut off at the button's edge.
            Box(
                modifier = Modifier
                    .width(width = width)
                    .height(width)
                    .align(Alignment.BottomCenter)
                    .clip(RoundedCornerShape(cornerRadius))
                    .offset(y = pressedOffset),
            ) {
                content(pressed)
            }
            // The overlay image comes after the content, so it draws on top of it and fills the
            // whole square.
            if (pressed) {
                // down image
                Image(
                    painter = painterResource(id = R.drawable.grid_sound_button_down),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .align(Alignment.BottomCenter),
                )
            } else {
                // up image
                Image(
                    painter = painterResource(id = R.drawable.grid_sound_button_up),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .align(Alignment.BottomCenter),
                )
            }
        }
    }
}
