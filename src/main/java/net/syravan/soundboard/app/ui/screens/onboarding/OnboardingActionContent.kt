/*
 * Wraps the onboarding action button, bound to the view model, in an AnimatedVisibilityScope
 * extension so it can be placed inside an animated visibility block.
 */
package net.syravan.soundboard.app.ui.screens.onboarding

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

import net.syravan.soundboard.presentation.onboarding.OnboardingScreenViewModel

internal class OnboardingActionContent(
    private val viewModel: OnboardingScreenViewModel,
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        ActionButton(viewModel)
    }
}
