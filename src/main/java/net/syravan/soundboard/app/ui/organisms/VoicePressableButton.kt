/*
 * Draws a round, square soundboard button whose pressed look is driven by touch gestures. The
 * gesture detector on the outer Box sets a local pressed flag and forwards press, release, tap and
 * long-press events to the caller's callbacks, but only while pressable is true. The pressed flag
 * then moves the coloured background down, swaps the overlay image between its up and down
 * drawables, and is passed to the caller's content. The background colour comes from selected and
 * highlighted.
 */
package net.syravan.soundboard.app.ui.organisms

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.extensions.customDetectTapGestures
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralBold
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralDeep
import net.syravan.soundboard.app.ui.tokens.colorSurfacePrimaryBase

@Composable
fun VoicePressableButton(
    modifier: Modifier = Modifier,
    size: Dp,
    selected: Boolean,
    highlighted: Boolean,
    pressable: Boolean,
    onPress: (suspend () -> Unit)? = null,
    onRelease: (suspend () -> Unit)? = null,
    onTap: (suspend () -> Unit)? = null,
    onLongPress: (() -> Unit)? = null,
    content: (@Composable (Boolean) -> Unit)
) {
    // Read once during composition and captured by the gesture lambda, so the long-press haptic
    // uses the provider current at that time.
    val haptics = LocalHapticFeedback.current

    // Only the gesture callbacks change this flag; everything visual below reads it.
    var pressed by remember { mutableStateOf(false) }

    // The shift scales with the button, e.g. size 80.dp gives a 4.dp drop while pressed.
    val pressOffset = if (pressed) (size.value * 0.05).dp else 0.dp
    // Highlighted without selected still falls through to the deep neutral colour.
    val color = if (highlighted && selected) {
        colorSurfacePrimaryBase
    } else if (selected) {
        colorSurfaceNeutralBold
    } else {
        colorSurfaceNeutralDeep
    }

    // Passing the callbacks as pointerInput keys restarts gesture detection whenever any of them
    // is a new instance, so the handlers never call stale lambdas.
    Box(
        modifier = modifier
            .pointerInput(pressable, onPress, onRelease, onTap, onLongPress) {
                customDetectTapGestures(
                    onPress = {
                        if (pressable) {
                            // The flag is set before the caller's suspend onPress runs, so the
                            // pressed look appears immediately.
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
                            // The isLongPress flag decides which caller callback runs; onLongPress
                            // is invoked here, not in the onLongPress handler below.
                            if (isLongPress) {
                                onLongPress?.invoke()
                            } else {
                                onTap?.invoke()
                            }
                        }
                    },
                    onLongPress = {
                        if (pressable) {
                            // Only haptic feedback is given at this point.
                            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                        }
                    }
                )
            }
    ) {
        // A corner radius equal to the full side is clamped to half the side, so the clip is a
        // circle.
        Box(
            modifier = Modifier
                .width(size)
                .aspectRatio(1f)
                .clip(RoundedCornerShape(size))

        ) {
            // Background
            Box(
                modifier = Modifier
                    .width(size)
                    .height(size)
                    .padding(2.dp)
                    .align(Alignment.BottomCenter)
                    .clip(RoundedCornerShape(size))
                    .offset(0.dp, pressOffset)
                    .background(color)
            ) {
                // The content receives the pressed flag so it can restyle itself.
                content(pressed)
            }

            // Button overlay for the current pressed state
            if (pressed) {
                // Drawn after the background Box, so the overlay sits on top of it and the
                // content.
                Image(
                    painter = painterResource(id = R.drawable.grid_voice_button_down),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .align(Alignment.BottomCenter)
                )
            } else {
                Image(
                    painter = painterResource(id = R.drawable.grid_voice_button_up),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .align(Alignment.BottomCenter)
                )
            }

        }

    }
}
