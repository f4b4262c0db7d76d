/*
 * Plays a raw-resource Lottie animation once, from the start, whenever isPlaying turns true, and
 * calls the optional onFinished when progress reaches exactly 1.
 */
package net.syravan.soundboard.app.ui.screens.main.animations

import androidx.annotation.RawRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCancellationBehavior
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

@Composable
fun PlayOnceLottieAnimation(
    @RawRes rawRes: Int,
    modifier: Modifier = Modifier,
    isPlaying: Boolean,
    onFinished: (() -> Unit)? = null
) {
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(rawRes))
    // restartOnPlay rewinds progress to 0 on each new play. OnIterationFinish lets a started
    // iteration run to its end even if isPlaying turns false partway through, so progress can
    // still reach 1.
    val animatable = animateLottieCompositionAsState(
        composition = composition,
        isPlaying = isPlaying,
        restartOnPlay = true,
        iterations = 1,
        cancellationBehavior = LottieCancellationBehavior.OnIterationFinish
    )

    LottieAnimation(
        composition = composition,
        progress = { animatable.value },
        modifier = modifier,
        contentScale = ContentScale.Crop
    )

    if (animatable.value == 1f) {
        onFinished?.invoke()
    }
}
