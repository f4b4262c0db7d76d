package net.syravan.soundboard.app.ui.screens.onboarding

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.tokens.aquamarine500
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralBold
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.presentation.sound.cachedImageUrl

/**
 * Arrow pointing down at the voice button, pushed down by a spacer that takes the height the other
 * fixed-size elements leave free (see OnboardingSpacerContent). The heights are in dp.
 */
@Composable
internal fun AnimatedVisibilityScope.OnboardingArrowDown(
    arrowDownHeight: Float,
    bottomBarHeight: Float,
    spacersHeight: Float,
    boxScope: BoxWithConstraintsScope,
    messageSize: MutableState<DpSize>,
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        with(
            OnboardingSpacerContent(
                boxScope = boxScope,
                bottomBarHeight = bottomBarHeight.dp,
                messageSize = messageSize,
                arrowDownHeight = arrowDownHeight.dp,
                spacersHeight = spacersHeight.dp,
            )
        ) { Content() }
        ArrowDownImage(modifier = Modifier.height(arrowDownHeight.dp))
    }
}

/**
 * Playable onboarding sound tile: the sound's image with rounded corners like a grid sound cell.
 * It is outlined in the brand colour while playing; a tile that is not activated is dimmed and
 * ignores taps.
 */
@Composable
internal fun SoundButton(
    modifier: Modifier = Modifier,
    sound: VMSound,
    isPlaying: Boolean,
    activated: Boolean,
    onClick: () -> Unit,
) {
    BoxWithConstraints(modifier = modifier) {
        // Same rounding as SoundGridItem: 18% of the width.
        val shape = RoundedCornerShape(maxWidth * 0.18f)
        val context = LocalContext.current
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(sound.cachedImageUrl ?: sound.remoteImageUrl ?: R.drawable.empty_soundboard)
                .crossfade(true)
                .diskCachePolicy(CachePolicy.ENABLED)
                .build(),
            contentDescription = sound.name,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .fillMaxSize()
                .alpha(if (activated) 1f else 0.4f)
                .clip(shape)
                .then(if (isPlaying) Modifier.border(3.dp, aquamarine500, shape) else Modifier)
                .clickable(enabled = activated) { onClick() },
        )
    }
}

/**
 * Empty tile of the same size as a SoundButton, for grid slots without a playable sound.
 */
@Composable
internal fun EmptySoundButton(modifier: Modifier = Modifier) {
    BoxWithConstraints(modifier = modifier) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(maxWidth * 0.18f))
                .background(colorSurfaceNeutralBold),
        )
    }
}
