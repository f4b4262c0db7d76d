/*
 * Draws a circular play/pause button with a progress ring, driven by two state flows that give the
 * player state and the playback progress. The outer transparent button is twice `size`, while the
 * inner disc and the ring both use `size`. The centring Box stacks the ring on top of the disc's
 * edge. The ring appears only when the button is enabled and the state is PLAYING or LOADING.
 */
package net.syravan.soundboard.app.ui.molecules

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.tokens.aquamarine50
import net.syravan.soundboard.app.ui.tokens.gray700
import net.syravan.soundboard.app.ui.tokens.whiteshades800
import net.syravan.soundboard.domain.models.mediaplayer.MediaPlayerState
import net.syravan.soundboard.presentation.common.flow.CStateFlow

@Composable
fun PlayWithProgressButton(
    modifier: Modifier = Modifier,
    enabled: Boolean,
    currentPlayingStateFlow: CStateFlow<MediaPlayerState>,
    currentPlayingProgressFlow: CStateFlow<Double>,
    onClick: () -> Unit,
    size: Dp = 32.dp,
    iconSize: Dp = 12.dp
) {
    // Collecting as state recomposes the button whenever the player state changes, so the icon and
    // the ring follow it.
    val mediaPlayerState by currentPlayingStateFlow.collectAsState()

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {

        // Declared before the ring, so the ring is drawn above the button. With the defaults, the
        // 64dp button holds a 32dp disc.
        Button(
            onClick = onClick,
            modifier = Modifier.size(size * 2),
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
                contentColor = whiteshades800
            ),
            contentPadding = PaddingValues(0.dp),
        ) {
            Box(
                modifier = Modifier
                    .size(size)
                    .background(
                        color = gray700.copy(alpha = 0.8f),
                        shape = CircleShape,
                    ),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(
                        if (enabled) {
                            // The pause icon shows only when the button is enabled and the state
                            // is PLAYING. A disabled button always shows play, whatever the state.
                            if (mediaPlayerState == MediaPlayerState.PLAYING) R.drawable.ic_play_button_pause else R.drawable.ic_play_button_play
                        } else {
                            R.drawable.ic_play_button_play
                        }
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(0.dp)
                        .size(iconSize)
                )
            }
        }

        // When disabled, or in any state other than PLAYING or LOADING, no ring is drawn.
        if (enabled) {
            if (mediaPlayerState == MediaPlayerState.PLAYING) {
                CircularProgress(currentPlayingProgressFlow, size, false)
            } else if (mediaPlayerState == MediaPlayerState.LOADING) {
                // LOADING always gets the indeterminate spinner, whatever the progress value.
                CircularProgress(currentPlayingProgressFlow, size, true)
            }
        }
    }
}

// Shows an indeterminate spinner when forced or when the progress is not a number
@Composable
private fun CircularProgress(flow: CStateFlow<Double>, size: Dp, forced: Boolean) {
    // A null value falls back to 0f, which draws an empty determinate ring instead of a spinner.
    val progress = flow.collectAsState().value?.toFloat() ?: 0f
    if (forced || progress.isNaN()) {
        CircularProgressIndicator(
            modifier = Modifier.size(size),
            color = aquamarine50,
            strokeWidth = 2.dp,
            trackColor = Color.Transparent,
        )
    } else {
        // Progress is a fraction where 1.0 fills the circle, so 0.25 draws a quarter ring.
        CircularProgressIndicator(
            progress = { progress },
            modifier = Modifier.size(size),
            color = aquamarine50,
            strokeWidth = 2.dp,
            trackColor = Color.Transparent,
        )
    }
}
