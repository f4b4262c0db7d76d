/*
 * Shows a looping spinner animation as the content of a screen. ScreenComp receives the view
 * model, which Koin builds with the navigation request as its parameter.
 */
package net.syravan.soundboard.app.ui.screens.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.navigation.ScreenComp
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.presentation.initloader.InitialLoadingScreenViewModel
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
fun InitialLoadingScreen(
    navRequest: NavigationRequest<*>,
    model: InitialLoadingScreenViewModel = koinViewModel { parametersOf(navRequest) },
) {
    ScreenComp(viewModel = model, content = { AnimatedPreloader() })
}

@Composable
fun AnimatedPreloader(modifier: Modifier = Modifier) {
    // Composition stays null until the raw resource is parsed, and LottieAnimation draws nothing
    // until then.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.android_splash_spin))
    val progress by animateLottieCompositionAsState(
        composition,
        isPlaying = true,
        iterations = LottieConstants.IterateForever,
    )

    LottieAnimation(
        composition = composition,
        progress = { progress },
        modifier = modifier,
    )
}
