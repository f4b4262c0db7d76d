/*
 * Draws a circular mic button that runs a hold-to-record gesture. A flag in a remembered
 * one-element array links the long press to the following lift within one gesture. Callbacks are
 * read through rememberUpdatedState, so the gesture coroutine, keyed only on enabled, always calls
 * the latest lambdas.
 */
package net.syravan.soundboard.app.ui.screens.main.bottombars

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralDeep
import net.syravan.soundboard.app.ui.tokens.vmRecordGradient1
import net.syravan.soundboard.app.ui.tokens.vmRecordGradient2
import net.syravan.soundboard.domain.models.recorder.RecordingState

/**
 * Hold-to-record button. A long press reports onLongPress; lifting the finger after that reports
 * onPressRelease, so the two always come as a pair. A short tap reports nothing. While a recording
 * is running the button is filled with the record gradient. A disabled button is dimmed and
 * ignores touches.
 */
@Composable
internal fun RecordingButton(
    modifier: Modifier = Modifier,
    recordingState: RecordingState,
    enabled: Boolean,
    onLongPress: () -> Unit,
    onPressRelease: () -> Unit,
) {
    // pointerInput restarts only when enabled changes, so without these wrappers the gesture would
    // keep calling the callbacks captured when it started.
    val currentOnLongPress by rememberUpdatedState(onLongPress)
    val currentOnPressRelease by rememberUpdatedState(onPressRelease)
    // Set by the long press of the current gesture, read when the finger lifts.
    val longPressed = remember { booleanArrayOf(false) }
    // Only RECORDING_STARTED and RECORDING_IN_PROGRESS count as recording. Every other state gets
    // the neutral background.
    val isRecording = recordingState == RecordingState.RECORDING_STARTED ||
        recordingState == RecordingState.RECORDING_IN_PROGRESS

    Box(
        modifier = modifier
            .alpha(if (enabled) 1f else 0.4f)
            .clip(CircleShape)
            .then(
                if (isRecording) {
                    Modifier.background(Brush.verticalGradient(listOf(vmRecordGradient1, vmRecordGradient2)))
                } else {
                    Modifier.background(colorSurfaceNeutralDeep)
                }
            )
            .pointerInput(enabled) {
                // When the button is disabled, no gesture detector is installed, so touches do
                // nothing. Turning it back on restarts this block because enabled is the key.
                if (!enabled) return@pointerInput
                // onPress runs for every press. It clears the flag and then suspends until the
                // finger lifts or the gesture is cancelled. onLongPress can set the flag during
                // that wait. The result of tryAwaitRelease is not checked, so a cancelled gesture
                // after a long press still reports onPressRelease.
                detectTapGestures(
                    onPress = {
                        longPressed[0] = false
                        tryAwaitRelease()
                        if (longPressed[0]) {
                            // The flag is cleared before the callback so a later press starts from
                            // false even if the callback throws.
                            longPressed[0] = false
                            currentOnPressRelease()
                        }
                    },
                    onLongPress = {
                        longPressed[0] = true
                        currentOnLongPress()
                    },
                )
            },
        contentAlignment = Alignment.Center,
    ) {
        // The 10dp padding insets the mic image inside the circle, which itself takes its size
        // from the caller's modifier.
        Image(
            painter = painterResource(id = R.drawable.ic_recording_mic),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .padding(10.dp),
        )
    }
}
