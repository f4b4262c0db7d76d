/*
 * Renders one voice as a grid tile: a square, rounded image inside a pressable button, with the
 * voice name on one line below it and badges drawn over the top of the tile. The image comes from
 * the first non-null of an explicit image, the cached URL, the remote URL, or a bundled drawable,
 * and Coil loads it with crossfade and disk caching. Each gesture callback is forwarded with the
 * voice attached. The tile's body fades when the voice is disabled and dimming is requested.
 */
package net.syravan.soundboard.app.ui.screens.main.items

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest

import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.atoms.VMGetProLabel
import net.syravan.soundboard.app.ui.atoms.VMNewLabel
import net.syravan.soundboard.app.ui.extensions.conditional
import net.syravan.soundboard.app.ui.organisms.VoicePressableButton
import net.syravan.soundboard.app.ui.screens.main.titleContainer
import net.syravan.soundboard.app.ui.tokens.aquamarine500
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.presentation.voice.cachedImageUrl

@Composable
fun VoiceGridItem(
    modifier: Modifier = Modifier,
    voice: VMVoice,
    itemWidth :Dp,
    image :Any? = null,
    isSelected :Boolean,
    isActive :Boolean,
    isLoading :Boolean,
    dimWhenDisabled :Boolean,
    onPress: ((VMVoice) -> Unit)? = null,
    onTap: ((VMVoice) -> Unit)? = null,
    onLongPress: ((VMVoice) -> Unit)? = null,
    onRelease: ((VMVoice) -> Unit)? = null
) {

    // The radius equals the full side length, but Compose's corner-based shapes scale oversized
    // corners down to fit, so clipping the square box gives a circle.
    val radius = itemWidth

    // The badge text size is 12% of the tile width, clamped to 12 to 18. For example, 80dp gives
    // 9.6, which becomes 12; 120dp gives 14.4; 200dp gives 24, which becomes 18. The name text
    // keeps its fixed 14sp.
    val fontScale = ((itemWidth.value * 0.12)).coerceIn(12.0,18.0)
    val textSize = fontScale.sp
    // The temporal icon width is a quarter of the tile width, capped at 48dp. For example, 100dp
    // gives 25dp and 240dp gives 48dp.
    val imageWidth = ((itemWidth.value * 0.25).coerceAtMost(48.0)).dp

    // A voice is treated as enabled if its attributes say so or if dimming is off. This value only
    // sets alpha; the gesture callbacks below are wired either way.
    val isEnabled = voice.attributes.enabled || !dimWhenDisabled

    val name = voice.name

        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {

                // Disabled voices are dimmed
                Column(modifier = Modifier.conditional(isEnabled,
                    falseModifier = {
                        alpha(0.4f)
                    }
                ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start) {

                    // This Box stacks the loading spinner on top of the button, in the same square
                    // area.
                    Box {
                        // Each lambda calls the nullable callback with the voice, so passing null
                        // makes that gesture do nothing instead of failing.
                        VoicePressableButton(
                            Modifier,
                            itemWidth,
                            isSelected,
                            isActive,
                            true,
                            onPress = {
                                onPress?.invoke(voice)
                            },
                            onRelease = {
                                onRelease?.invoke(voice)
                            },
                            onTap = {
                                onTap?.invoke(voice)
                            },
                            onLongPress = {
                                onLongPress?.invoke(voice)
                            }

                        ) {

                            // The box is square because of aspectRatio(1f), and it is clipped to
                            // the circle described above.
                            Box(modifier = Modifier.width(itemWidth).aspectRatio(1f).clip(
                                RoundedCornerShape(radius)))
                            {

                                // The context is read here because the ImageRequest builder needs
                                // one.
                                val context = LocalContext.current
                                // The first non-null source wins. A caller-supplied image
                                // overrides both URLs, and the drawable makes sure there is always
                                // something to load.
                                val imageSource = image

                                ?: voice.cachedImageUrl ?: voice.remoteImageUrl ?: R.drawable.empty_soundboard
                                val imageRequest = ImageRequest.Builder(context)
                                    .data(imageSource)
                                    .crossfade(true)
                                    .diskCachePolicy(CachePolicy.ENABLED)
                                    .build()

                                // The image fills the square and is cropped to keep its
                                // proportions. The empty contentDescription gives no spoken label.
                                AsyncImage(
                                    model = imageRequest,
                                    modifier = Modifier.clip(RoundedCornerShape(radius)).width(itemWidth).height(itemWidth).align(Alignment.BottomCenter),
                                    contentScale = ContentScale.Crop,
                                    contentDescription = "")


                        }
                        }

                        // While loading, the spinner is half the tile width and centred over the
                        // image. Its transparent track shows only the moving arc.
                        if (isLoading) {
                            CircularProgressIndicator(
                                modifier = Modifier
                                    .size(itemWidth * 0.50f)
                                    .align(Alignment.Center),
                                color = aquamarine500,
                                strokeWidth = 4.dp,
                                trackColor = Color.Transparent,
                            )
                        }

                    }


                    // The fixed-height title area keeps rows of tiles lined up. Long names are cut
                    // off with an ellipsis on one line.
                    Box(modifier = Modifier.fillMaxWidth().height(titleContainer), contentAlignment = Alignment.Center) {
                        Text(
                            text = name,
                            fontSize = 14.sp,
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false,
                            maxLines = 1
                        )
                    }
                }


            // A pro requirement takes precedence over the new flag, so at most one of these badges
            // shows. The weighted spacers on both sides centre it across the width.
            if (voice.attributes.requiresPro) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Spacer(modifier = Modifier.weight(1f))
                    VMGetProLabel(textSize = textSize)
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
            else if(voice.attributes.new) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Spacer(modifier = Modifier.weight(1f))
                    VMNewLabel(textSize = textSize)
                    Spacer(modifier = Modifier.weight(1f))
                }
            }

            // The temporal icon is checked separately from the badges and drawn after them, so it
            // can appear alongside either one. Its single leading spacer pushes it to the right
            // edge, top-aligned in the same corner area.
            if (voice.attributes.isTemporal) {

                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Spacer(modifier = Modifier.weight(1f))
                        Image(
                            painter = painterResource(R.drawable.ic_temporal),
                            contentDescription = null,
                            modifier = Modifier.width(imageWidth).aspectRatio(1f)
                        )
                    }
    }
    }
}
