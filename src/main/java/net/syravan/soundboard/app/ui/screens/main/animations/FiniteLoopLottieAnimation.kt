/*
 * Plays a raw-resource Lottie animation on an endless loop while isPlaying is true, and calls
 * onFinished about once per loop. The progress value from animateLottieCompositionAsState is used
 * both to draw the frame and to drive a remembered flag. The callback fires when progress passes
 * 0.9, and the flag is cleared again once progress drops below 0.2.
 */
package net.syravan.soundboard.app.ui.screens.main.animations

import androidx.annotation.RawRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

@Composable
fun FiniteLoopLottieAnimation(
    @RawRes rawRes: Int,
    modifier: Modifier = Modifier,
    isPlaying: Boolean,
    onFinished: () -> Unit
) {
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(rawRes))
    // The remembered flag keeps its value across recompositions, so onFinished runs only once
    // while progress stays above 0.9 rather than once per frame.
    val alreadyCalled = remember { mutableStateOf(false) }
    val animatable = animateLottieCompositionAsState(
        composition = composition,
        isPlaying = isPlaying,
        iterations = Int.MAX_VALUE
    )

    LottieAnimation(
        composition = composition,
        progress = { animatable.value },
        modifier = modifier,
        contentScale = ContentScale.Crop
    )

    // Re-arm the callback once a new loop iteration starts
    if (animatable.value < 0.2f && alreadyCalled.value) {
        alreadyCalled.value = false
    }

    // Fire the callback once per iteration, near the end of the loop
    if (animatable.value > 0.9f && !alreadyCalled.value) {
        alreadyCalled.value = true
        onFinished()
    }
}
