/*
 * Shows the onboarding survey built from the given options and passes the view model's
 * onSurveyOptionSelected as the survey's callback, as an AnimatedVisibilityScope extension for use
 * inside an animated block.
 */
package net.syravan.soundboard.app.ui.screens.onboarding

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

import net.syravan.soundboard.presentation.onboarding.OnboardingScreenViewModel
import net.syravan.soundboard.presentation.onboarding.models.OnboardingSurveyOption

internal class OnboardingSurveyContent(
    private val surveyOptions: List<OnboardingSurveyOption>,
    private val viewModel: OnboardingScreenViewModel,
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        Survey(
            list = surveyOptions,
            function = viewModel::onSurveyOptionSelected,
        )
    }
}
