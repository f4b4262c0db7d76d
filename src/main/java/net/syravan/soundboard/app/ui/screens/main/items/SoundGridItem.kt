/*
 * Renders one soundboard grid cell: a pressable square image with rounded corners, a one-line
 * title below it, a centered pro label when the sound requires it, and a translucent bar that
 * grows from left to right with playback progress. SoundGridItem passes the four gestures from
 * SoundPressableButton to the caller's callbacks, each bound to this sound. The veil reads the
 * sound's playInfo flow and shows progress only when that info carries this sound's id. Disabled
 * sounds are dimmed, but their callbacks stay wired.
 */
package net.syravan.soundboard.app.ui.screens.main.items

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.atoms.VMGetProLabel
import net.syravan.soundboard.app.ui.extensions.conditional
import net.syravan.soundboard.app.ui.organisms.SoundPressableButton
import net.syravan.soundboard.app.ui.screens.main.titleContainer
import net.syravan.soundboard.app.ui.tokens.aquamarine500
import net.syravan.soundboard.domain.models.mediaplayer.MediaPlayerState
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.presentation.sound.cachedImageUrl

@Composable
fun SoundGridItem(
    modifier: Modifier = Modifier,
    sound: VMSound,
    index: Int,
    itemWidth: Dp,
    image: Any? = null,
    onPress: ((sound: VMSound) -> Unit)? = null,
    onTap: ((sound: VMSound) -> Unit)? = null,
    onLongPress: ((sound: VMSound) -> Unit)? = null,
    onRelease: ((sound: VMSound) -> Unit)? = null,
) {
    // The corner radius scales with the width, so cells of any size keep the same shape; a 100 dp
    // item gets 18 dp corners.
    val cornerRadius = itemWidth * 0.18f
    val enabled = sound.attributes.enabled
    
    Box(modifier = modifier) {
        // Disabled sounds are shown dimmed
        Column(Modifier.conditional(!enabled) {
            alpha(0.4f)
        }) {
            // Each lambda wraps a nullable callback with the sound, so a callback left null makes
            // that gesture do nothing.
            SoundPressableButton(
                width = itemWidth,
                pressable = true,
                onPress = { onPress?.invoke(sound) },
                onRelease = { onRelease?.invoke(sound) },
                onTap = { onTap?.invoke(sound) },
                onLongPress = { onLongPress?.invoke(sound) },
            ) {
                Box(
                    modifier = Modifier
                        .width(itemWidth)
                        .aspectRatio(1f)
                        .clip(RoundedCornerShape(cornerRadius))
                ) {
                    val context = LocalContext.current
                    // The image source falls back in order: the explicit image, the cached URL,
                    // the remote URL, then the bundled placeholder drawable.
                    val imageRequest = ImageRequest.Builder(context)
                        .data(image ?: sound.cachedImageUrl ?: sound.remoteImageUrl ?: R.drawable.empty_soundboard)
                        .crossfade(true)
                        .diskCachePolicy(CachePolicy.ENABLED)
                        .build()

                    AsyncImage(
                        model = imageRequest,
                        contentDescription = "",
                        modifier = Modifier
                            .clip(RoundedCornerShape(cornerRadius))
                            .width(itemWidth)
                            .height(itemWidth)
                            .align(Alignment.BottomCenter),
                        contentScale = ContentScale.Crop,
                    )
                    // It is drawn after the image in the same clipped box, so the progress bar
                    // overlays the picture and keeps its rounded corners.
                    SoundProgressVeil(modifier = Modifier, sound = sound)
                }
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(titleContainer),
                contentAlignment = Alignment.Center
            ) {
                // Long names are cut to one ellipsized line, so every title fits the fixed
                // titleContainer height.
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = sound.name,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
        // The label is drawn after the Column in the same Box, so it sits over the top of the cell
        // and is outside the dimming alpha.
        if (sound.attributes.requiresPro) {
            // The label size tracks the width but is clamped: 80 dp gives 9.6, raised to 12 sp,
            // and 200 dp gives 24, lowered to 18 sp.
            val proLabelSizeSp = (itemWidth.value * 0.12).coerceIn(12.0, 18.0)
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Equal-weight spacers on both sides center the label horizontally.
                Spacer(Modifier.weight(1f))
                VMGetProLabel(
                    textSize = proLabelSizeSp.sp,
                )
                Spacer(Modifier.weight(1f))
            }
        }
    }
}

@Composable
private fun SoundProgressVeil(modifier: Modifier, sound: VMSound) {
    // Collecting the flow recomposes this veil on every play-info update.
    val playInfo by sound.attributes.playInfo.collectAsState()
    // Play info for another sound is ignored, so only the cell whose id matches shows progress.
    val currentPlayInfo = if (playInfo?.soundId == sound.id) playInfo else null
    // Only a playing or paused sound with a valid progress fills the veil
    val progress = when (currentPlayInfo?.playerState) {
        // A null progress or one outside 0..1 falls back to 0; for example, 1.3 gives an empty bar
        // rather than an overflowing one.
        MediaPlayerState.PLAYING, MediaPlayerState.PAUSED -> currentPlayInfo?.progress?.takeIf { it in 0.0..1.0 } ?: 0.0
        else -> 0.0
    }

    Box(modifier.fillMaxSize()) {
        // The bar is anchored bottom-start and its width is the progress fraction, so 0.25 covers
        // the left quarter in half-opacity aquamarine.
        Box(
            modifier = Modifier
                .fillMaxWidth(progress.toFloat())
                .fillMaxHeight()
                .align(Alignment.BottomStart)
                .background(aquamarine500.copy(alpha = 0.5f))
        )
    }
}
