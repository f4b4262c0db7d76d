/*
 * Renders a floating bottom bar for a voice: a shadowed, rounded dark container holding one row
 * with the voice's image and an add-to-soundboard button. Nothing is stored here; the image source
 * comes from the voice parameter on each recomposition, and the button tap goes straight to the
 * caller's callback.
 */
package net.syravan.soundboard.app.ui.screens.main.bottombars

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.extensions.shadowCustom
import net.syravan.soundboard.app.ui.organisms.RoundedCornersTextButton
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralBase
import net.syravan.soundboard.app.ui.tokens.gray800
import net.syravan.soundboard.app.ui.tokens.vmShadowBlack
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.presentation.voice.cachedImageUrl

/**
 * A null voice still shows the bar: both URL lookups yield null, so the bundled default image is
 * used, and onTap is passed on with no check on voice.
 */
@Composable
fun SearchVoicesBottomBar(
    modifier: Modifier = Modifier,
    voice: VMVoice?,
    onAddToSoundboardButtonTap: () -> Unit
) {

    // The caller's modifier is applied first, so its constraints take effect before the width
    // wrapping, shadow and 18dp rounded background added here.
    Column(
        modifier = modifier
            .wrapContentWidth()
            .shadowCustom(
                vmShadowBlack,
                0.dp,
                4.dp,
                4.dp,
                18.dp
            )
            .background(gray800, RoundedCornerShape(18.dp)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The request is built during composition and not remembered, so a new one is created
            // on every recomposition.
            val context = LocalContext.current
            // Prefer the cached image, then the remote one, then the bundled default
            val request = ImageRequest.Builder(context)
                .data(voice?.cachedImageUrl ?: voice?.remoteImageUrl ?: R.drawable.ic_default_voice)
                .crossfade(true)
                .diskCachePolicy(CachePolicy.ENABLED)
                .build()

            // Clipping a 48dp square with 48dp corners gives a circle, and because clip comes
            // before background, the neutral fill shows only inside that circle while the image
            // loads.
            AsyncImage(
                model = request,
                contentDescription = "",
                modifier = Modifier
                    .clip(RoundedCornerShape(48.dp))
                    .background(colorSurfaceNeutralBase)
                    .width(48.dp)
                    .height(48.dp),
                contentScale = ContentScale.Crop
            )

            Spacer(modifier = Modifier.width(8.dp))

            // Matching the image's 48dp height keeps the button level with it, and the label is
            // read from the Lokalise strings.
            RoundedCornersTextButton(
                modifier = Modifier
                    .height(48.dp),
                text = Lokalise.addToSoundboardButtonTitle,
                onTap = onAddToSoundboardButtonTap
            )
        }
    }
}
