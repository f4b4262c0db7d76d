/*
 * Draws a bottom control bar: a rounded, shadowed strip with a stop button and a hear-myself
 * toggle, and a large circular voice-changer button centered on top of it. The composable keeps no
 * state of its own. The hear-myself and voice-changer flags and the selected voice come in as
 * parameters, and each control reports what the user asked for through a callback. The voice
 * button shows the selected voice's picture, falling back to a bundled drawable, and turns it gray
 * while the voice changer is off.
 */
package net.syravan.soundboard.app.ui.screens.main.bottombars

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest

import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.extensions.shadowCustom
import net.syravan.soundboard.app.ui.organisms.VoicePressableButton
import net.syravan.soundboard.app.ui.screens.main.StopButton
import net.syravan.soundboard.app.ui.tokens.aquamarine500
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralBase
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralBold
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralStrong
import net.syravan.soundboard.app.ui.tokens.gray900
import net.syravan.soundboard.app.ui.tokens.vmShadowBlack
import net.syravan.soundboard.app.ui.tokens.whiteshades700
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.presentation.voice.cachedImageUrl

/**
 * This one size drives the button's size argument, its width, its shadow corner radius (half of
 * 110, so 55 dp) and the clip radius of its content. Changing it resizes all of these together.
 */
private val voiceButtonWidth = 110.dp

/**
 * Both toggles send the negation of the flag they were given. For example, with hearMyVoiceEnabled
 * = false a tap calls onHearMyselfToggle(true), but the icon stays "off" until the caller
 * recomposes with true. A null selectedVoice marks the voice button as not selected and shows the
 * default drawable.
 */
@Composable
fun ControllerBottomBar(
    modifier: Modifier = Modifier,
    hearMyVoiceEnabled: Boolean,
    voiceChangerEnabled: Boolean,
    selectedVoice: VMVoice?,
    onHearMyselfToggle: (Boolean) -> Unit,
    onVoiceChangerToggle: (Boolean) -> Unit,
    onStopAllSoundsTap: () -> Unit
) {
    // Center alignment lets the background bar and the voice button share the same center point.
    // wrapContentWidth on the inner Box makes the bar only as wide as its row of controls, not the
    // full width given by the caller.
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // Background container
        Box(
            modifier = Modifier
                .wrapContentWidth()
                .shadowCustom(vmShadowBlack, offsetX = 0.dp, offsetY = 4.dp, blurRadius = 4.dp, shapeRadius = 18.dp)
                .background(color = colorSurfaceNeutralStrong, shape = RoundedCornerShape(18.dp)),
            contentAlignment = Alignment.Center
        ) {
            // The 12 dp horizontal and 16 dp vertical padding sit inside the rounded background.
            // The stop button and the hear-myself pill therefore keep a margin from the bar's 18
            // dp corners.
            Row(
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Stop Button
                StopButton(
                    modifier = Modifier
                        .fillMaxHeight()
                        .padding(vertical = 5.dp)
                        .aspectRatio(1f),
                    null,
                    false,
                    onTap = onStopAllSoundsTap
                )

                // The gap is a fixed width rather than a weight. The bar's total width stays the
                // sum of its children plus padding.
                Spacer(modifier = Modifier.width(40.dp))

                // Hear myself section
                Row(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(150.dp)
                        .shadowCustom(vmShadowBlack, offsetX = -1.dp, offsetY = 1.dp, blurRadius = 1.dp, shapeRadius = 32.dp)
                        .background(
                            color = colorSurfaceNeutralBold,
                            shape = RoundedCornerShape(32.dp)
                        )
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // Toggle button
                    IconButton(
                        onClick = { onHearMyselfToggle(!hearMyVoiceEnabled) },
                        modifier = Modifier
                            .width(48.dp)
                            .aspectRatio(1f)
                            .shadowCustom(
                                vmShadowBlack,
                                offsetX = 0.dp,
                                offsetY = 2.dp,
                                blurRadius = 2.dp,
                                shapeRadius = 24.dp
                            ),
                        colors = IconButtonDefaults.iconButtonColors(
                            containerColor = if (hearMyVoiceEnabled) aquamarine500 else colorSurfaceNeutralBase
                        )
                    ) {
                        // The icon, its tint and the IconButton's container color all switch on
                        // the same flag. Enabled gives the "on" drawable tinted gray900 on
                        // aquamarine500. Disabled gives the "off" drawable tinted whiteshades700
                        // on the neutral base color. The empty contentDescription leaves the icon
                        // without a spoken label.
                        Icon(
                            painter = painterResource(
                                id = if (hearMyVoiceEnabled)
                                    R.drawable.ic_hear_myself_on
                                else
                                    R.drawable.ic_hear_myself_off
                            ),
                            contentDescription = "",
                            modifier = Modifier.width(24.dp).aspectRatio(1f),
                            tint = if (hearMyVoiceEnabled) gray900 else whiteshades700
                        )
                    }
                }
            }
        }
        // The voice button is declared after the background bar in the same centered Box, so it is
        // drawn on top of the bar and centered over it. Tap and long press both send the opposite of
        // the current flag. The button only changes once the caller passes the new
        // voiceChangerEnabled back in.
        VoicePressableButton(
            highlighted = voiceChangerEnabled,
            selected = selectedVoice != null,
            size = voiceButtonWidth,
            pressable = true,
            modifier = Modifier
                .width(voiceButtonWidth)
                .aspectRatio(1f)
                .shadowCustom(vmShadowBlack, offsetX = 0.dp, offsetY = 3.dp, blurRadius = 2.dp, shapeRadius = voiceButtonWidth / 2)
                ,
            onLongPress = {
                onVoiceChangerToggle(!voiceChangerEnabled)
            },
            onTap = {
                onVoiceChangerToggle(!voiceChangerEnabled)
            },
            content = {
                Box(
                    modifier = Modifier
                        .width(voiceButtonWidth)
                        .aspectRatio(1f)
                        .clip(RoundedCornerShape(voiceButtonWidth)), // Perfect circle
                    contentAlignment = Alignment.TopStart
                ) {
                    // The shape matches the clip on the enclosing Box. The corner radius equals
                    // the full side length, and Compose scales oversized corners down, so the
                    // result is a circle.
                    val shape = RoundedCornerShape(voiceButtonWidth)
                    // The data source is picked in order: cached image URL, then remote URL, then
                    // the bundled resource id. With no selected voice, both safe calls give null
                    // and the drawable is used. With a voice whose cached URL is null but whose
                    // remote URL is set, the remote URL is loaded. Crossfade blends the image in
                    // as it arrives.
                    val model = ImageRequest.Builder(LocalContext.current)
                        .data(
                            // URL cualquiera → lo pasamos al ImageRequest
                            selectedVoice?.cachedImageUrl ?: selectedVoice?.remoteImageUrl ?: R.drawable.ic_default_voice
                        )
                        .crossfade(true)
                        .diskCachePolicy(CachePolicy.ENABLED)  // Caché de disco habilitado
                        .build()
                    // When the voice changer is off, a color matrix with saturation 0 renders the
                    // picture in grayscale. When it is on, the filter is null and the original
                    // colors show. ContentScale.Crop fills the whole square before the circular
                    // clip, so non-square pictures leave no empty bands.
                    AsyncImage(
                        model = model,
                        colorFilter = if (voiceChangerEnabled == false) ColorFilter.colorMatrix(
                            ColorMatrix().apply { setToSaturation(0f) }
                        ) else null,
                        contentDescription = "",
                        modifier = Modifier.fillMaxSize().clip(shape),
                        contentScale = ContentScale.Crop
                    )
                }
            },
        )
    }
}
