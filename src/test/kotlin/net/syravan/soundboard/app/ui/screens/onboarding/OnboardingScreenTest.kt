package net.syravan.soundboard.app.ui.screens.onboarding

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.ui.screens.AppScreenTest
import net.syravan.soundboard.domain.models.navigation.OnboardingScreenNavigationRoute
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModelState
import net.syravan.soundboard.presentation.onboarding.OnboardingScreenViewModel
import net.syravan.soundboard.presentation.onboarding.models.OnboardingStep
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/** The onboarding screen: after the first sound, its action button leads to the voice step. */
class OnboardingScreenTest : AppScreenTest() {

    @Test
    fun continueButtonLeadsToVoiceStep() {
        lateinit var model: OnboardingScreenViewModel
        show {
            val request = OnboardingScreenNavigationRoute.request()
            model = koinViewModel { parametersOf(request) }
            OnboardingScreen(request, model)
        }
        waitFor("the model to start") { model.lifecycleState.value == VMViewModelState.STARTED }
        waitFor("the trending sounds") { model.onboardingSounds.value.size == OnboardingScreenViewModel.ONBOARDING_ITEMS_COUNT }
        compose.runOnIdle { model.onSoundSelected(model.onboardingSounds.value.first()) }
        waitForText(Lokalise.onboardingStep2ButtonTitle)

        // The layout puts the button below Robolectric's small default window, so it is tapped by its click action.
        compose.onNodeWithText(Lokalise.onboardingStep2ButtonTitle).performSemanticsAction(SemanticsActions.OnClick)
        waitFor("STEP3") { model.currentStep.value == OnboardingStep.STEP3 }
        // No external output under test: the no-headphones hint stands in for the step message.
        waitForText(Lokalise.onboardingNoHeadphonesMessage)
        assertTrue(compose.onAllNodesWithText(Lokalise.onboardingStep2ButtonTitle).fetchSemanticsNodes().isEmpty())
        assertEquals(OnboardingStep.STEP3, model.currentStep.value)
    }
}
