/*
 * Renders the soundboard's stop control as a Compose button that stacks up to three layers: the
 * selected sound's artwork, a dimming overlay while playing, and a small square stop glyph. The
 * caller owns all state and passes in the selection and playing flag. Taps go straight to onTap,
 * so the button stops nothing itself.
 */
package net.syravan.soundboard.app.ui.screens.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralBase
import net.syravan.soundboard.app.ui.tokens.vmShadowBlack
import net.syravan.soundboard.app.ui.tokens.vmStopButtonIcon
import net.syravan.soundboard.app.ui.tokens.vmStopButtonOverlay
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.presentation.sound.cachedImageUrl

/**
 * Stop button showing the selected sound's artwork, with a stop icon on top
 * while a sound is playing or when no sound is selected.
 */
@Composable
internal fun StopButton(
    modifier: Modifier = Modifier,
    selectedSound: VMSound?,
    playing: Boolean,
    onTap: () -> Unit,
) {
    // Rounded corners with a small drop shadow.
    val shape = RoundedCornerShape(8.dp)
    // One colour serves as both the ambient and the spot shadow colour, so both shadow parts share
    // a single tint.
    val shadowColor = vmShadowBlack
    val shadowElevation = 1.1.dp
    // Only the container colour is overridden; it shows wherever the artwork leaves the button
    // empty, such as while the image is loading.
    val buttonColors = ButtonDefaults.buttonColors(
        containerColor = colorSurfaceNeutralBase,
    )
    // Zero content padding lets the cropped artwork reach the button's rounded edges.
    Button(
        onClick = onTap,
        shape = shape,
        colors = buttonColors,
        contentPadding = PaddingValues(0.dp),
        modifier = modifier.shadow(
            elevation = shadowElevation,
            shape = shape,
            ambientColor = shadowColor,
            spotColor = shadowColor,
        ),
    ) {
        // The artwork is the selected sound's cached image, falling back to its remote
        // image and then to the empty soundboard drawable.
        val context = LocalContext.current
        Box(contentAlignment = Alignment.TopStart) {
            // When selectedSound is null, the let call yields null, so the request carries no data
            // rather than the empty soundboard drawable.
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(selectedSound?.let { it.cachedImageUrl ?: it.remoteImageUrl ?: R.drawable.empty_soundboard })
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .build(),
                contentDescription = "",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // While playing, dim the artwork with a translucent overlay.
            if (playing) {
                // The overlay is clipped to the same 8 dp radius as the button shape, so its
                // corners stay inside the button's outline.
                Box(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .fillMaxSize()
                        .clip(RoundedCornerShape(8.dp))
                        .background(vmStopButtonOverlay.copy(alpha = 0.3f)),
                )
            }
            // Worked cases: with a sound selected and idle, only the artwork shows. With nothing
            // selected, the glyph shows over the image.
            if (selectedSound == null || playing) {
                // The stop glyph is an 18 by 18 dp square with 2 dp corners, centred on the
                // button.
                Box(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .height(18.dp)
                        .width(18.dp)
                        .background(color = vmStopButtonIcon, shape = RoundedCornerShape(2.dp)),
                )
            }
        }
    }
}
