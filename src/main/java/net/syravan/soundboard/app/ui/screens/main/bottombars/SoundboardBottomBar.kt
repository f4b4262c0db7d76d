/*
 * Draws the soundboard's bottom bar: a rounded, shadowed strip with sound actions at the start and
 * the recording control near the end, plus a circular voice button laid over the strip's end. A
 * tooltip is shown or dismissed whenever the showRecordingTooltip flag changes, and the caller
 * hears through onTooltipDismissed each time it is hidden. All user actions leave through the
 * callbacks, and the only state held here is the tooltip's.
 */
package net.syravan.soundboard.app.ui.screens.main.bottombars

import android.content.res.Configuration
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.extensions.conditional
import net.syravan.soundboard.app.ui.extensions.shadowCustom
import net.syravan.soundboard.app.ui.molecules.CircleButton
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralStrong
import net.syravan.soundboard.app.ui.tokens.vmShadowBlack
import net.syravan.soundboard.domain.models.recorder.RecordingState
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.presentation.voice.cachedImageUrl

/**
 * Top-level and public; here it only sizes the trailing spacer that keeps the strip's contents
 * clear of the voice button.
 */
val recordingButtonSize = 90.dp

@Composable
fun SoundboardBottomBar(
    modifier: Modifier = Modifier,
    selectedSound: VMSound?,
    selectedVoice: VMVoice?,
    soundsPlaying: Int,
    showRecordingTooltip: Boolean,
    isRecordingEnabled: Boolean = true,
    onTooltipDismissed: () -> Unit,
    recordingState: RecordingState,
    onRecordingPress: () -> Unit,
    onRecordingRelease: () -> Unit,
    onStopTap: () -> Unit,
    onShareTap: () -> Unit,
    onVoiceTap: () -> Unit
) {
    // In portrait the strip fills the width; in any other orientation it is fixed at 385dp.
    val isPortrait = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT

    // Tooltip state
    val tooltipState = rememberTooltipState(initialIsVisible = false, isPersistent = true)
    val buttonSpacing = 16.dp
    // With the values here this is 16 + 90 = 106dp, and half of it, 53dp, becomes the last spacer
    // in the Row.
    val finalRecordingButtonOverlap = buttonSpacing + recordingButtonSize

    // Show/hide tooltip based on state
    LaunchedEffect(showRecordingTooltip) {
        // The effect restarts on every change of the flag, and it must run in a coroutine because
        // show and dismiss suspend; with isPersistent set, the tooltip stays up until it is
        // dismissed.
        if (showRecordingTooltip) {
            tooltipState.show()
        } else {
            tooltipState.dismiss()
        }
    }

    // Notify whenever the tooltip is not visible
    LaunchedEffect(tooltipState.isVisible) {
        // The tooltip starts hidden, so this also fires on first composition, before any tooltip
        // has been shown.
        if (!tooltipState.isVisible) {
            onTooltipDismissed()
        }
    }

    // Children are stacked in order, so the voice button drawn after the Row sits on top of the
    // strip.
    Box(modifier = modifier) {

        // The padding comes before the shadow and background, so the visible strip is inset 8dp
        // from each side of its slot.
        Row(
            modifier = Modifier
                .conditional(
                    condition = isPortrait,
                    trueModifier = { fillMaxWidth() },
                    falseModifier = { width(385.dp) })
                .height(82.dp)
                .align(Alignment.CenterStart)
                .padding(start = 8.dp, end = 8.dp)
                .shadowCustom(
                    vmShadowBlack,
                    0.dp,
                    4.dp,
                    4.dp,
                    18.dp
                )
                .background(
                    color = colorSurfaceNeutralStrong,
                    RoundedCornerShape(18.dp)
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {

            Spacer(modifier = Modifier.width(8.dp))
            // The actions section animates in and out with the selection, and it still receives
            // the nullable sound.
            AnimatedVisibility(visible = selectedSound != null) {
                SoundboardBottomBarActionsSection(
                    sound = selectedSound,
                    playingCount = soundsPlaying,
                    onStopTap = onStopTap,
                    onShareTap = onShareTap
                )
            }

            // The weighted spacer takes all leftover width, which pushes the recording section
            // toward the end.
            Spacer(modifier = Modifier.weight(1f))
            SoundboardBottomBarRecordingSection(
                recordingState = recordingState,
                enabled = isRecordingEnabled,
                onRecordingPress = onRecordingPress,
                onRecordingRelease = onRecordingRelease
            )
            // This reserves 53dp, so the recording control ends before the overlaid voice button.
            Spacer(modifier = Modifier.width((finalRecordingButtonOverlap * 0.5f)))
        }

        // The Box sits 16dp in from the end, and its 92dp button is taller than the 82dp strip, so
        // it overhangs by 5dp above and below.
        Box(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .offset(x = -buttonSpacing)
        ) {
            CircleButton(
                Modifier.size(92.dp),
                false,
                onTap = onVoiceTap
            ) {
                val context = LocalContext.current
                // Try cached image first, then the remote URL, then the default drawable
                val imageUrl = selectedVoice?.cachedImageUrl ?: selectedVoice?.remoteImageUrl ?: R.drawable.ic_default_voice

                // imageUrl is either a URL string or a drawable resource id, and Coil accepts both
                // as request data; results are kept in the disk cache and fade in when loaded.
                val imageRequest = ImageRequest.Builder(context)
                    .data(imageUrl)
                    .crossfade(true)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .build()

                // A corner radius as large as the 92dp square turns the clip into a circle, and
                // Crop fills that circle without leaving gaps.
                AsyncImage(
                    model = imageRequest,
                    contentDescription = "",
                    modifier = Modifier
                        .clip(RoundedCornerShape(92.dp))
                        .width(92.dp)
                        .height(92.dp),
                    contentScale = ContentScale.Crop
                )
            }
        }
    }
}
