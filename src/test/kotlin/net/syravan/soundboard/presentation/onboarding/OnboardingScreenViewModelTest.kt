/*
 * Walks the first-run onboarding from STEP1 to STEP8 by calling its view model as the screen
 * would, under AppScreenTest's compose harness. koinViewModel builds the model inside show, and
 * dispatchViewAdded starts it. After that, each action runs on the compose idle thread and is
 * followed by waitFor on the state flows it changes. The grid manager and the onboarding-shown
 * flag come from the same Koin graph. They are read before and after the walk to check its
 * effects.
 */
package net.syravan.soundboard.presentation.onboarding

import android.Manifest
import net.syravan.soundboard.app.ui.screens.AppScreenTest
import net.syravan.soundboard.app.ui.screens.EmptyNavRoot
import net.syravan.soundboard.domain.models.navigation.MainScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.OnboardingScreenNavigationRoute
import net.syravan.soundboard.domain.modules.navigator.INavigator
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerUseCase
import net.syravan.soundboard.domain.usecases.main.IsOnboardingShownUseCase
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModelState
import net.syravan.soundboard.presentation.onboarding.models.OnboardingStep
import net.syravan.soundboard.presentation.onboarding.models.OnboardingSurveyOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf
import org.robolectric.Shadows.shadowOf

/** The first-run onboarding, step by step, as its screen drives the view model. */
class OnboardingScreenViewModelTest : AppScreenTest() {

    @Test
    fun stepsLeadFromTrendingSoundsToMainScreen() {
        // The voice step below relies on the microphone permission already being granted.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        lateinit var model: OnboardingScreenViewModel
        show {
            EmptyNavRoot()
            model = koinViewModel { parametersOf(OnboardingScreenNavigationRoute.request()) }
        }
        // The model starts only after dispatchViewAdded, and waitFor confirms this through
        // lifecycleState.
        compose.runOnIdle { model.dispatchViewAdded() }
        waitFor("the model to start") { model.lifecycleState.value == VMViewModelState.STARTED }
        val grid = get<GridManagerUseCase>()
        val shown = get<IsOnboardingShownUseCase>()
        // Onboarding must not be marked as shown before the walk; the last assert checks that it
        // is marked afterwards.
        assertFalse(shown.get())

        // STEP1: the first six sounds of the static board "trending"; the action button does nothing yet.
        val trending = grid.soundboards!!.first { it.id == OnboardingScreenViewModel.TRENDING_SOUNDBOARD_ID }.sounds
        // The board has more than ONBOARDING_ITEMS_COUNT sounds, so take() below really shortens
        // the list.
        assertTrue(trending.size > OnboardingScreenViewModel.ONBOARDING_ITEMS_COUNT)
        waitFor("trending sounds") { model.onboardingSounds.value == trending.take(OnboardingScreenViewModel.ONBOARDING_ITEMS_COUNT) }
        // In STEP1 the action button has no effect, so the step is unchanged right after the tap.
        compose.runOnIdle { model.onActionButtonTap() }
        assertEquals(OnboardingStep.STEP1, model.currentStep.value)
        waitFor("STEP1's grid") { model.showSoundsGrid.value && model.showArrowUp.value && !model.showActionButton.value }

        // A tapped sound moves on to STEP2, whose button leads to the voice step.
        compose.runOnIdle { model.onSoundSelected(model.onboardingSounds.value.first()) }
        waitFor("STEP2") { model.currentStep.value == OnboardingStep.STEP2 }
        waitFor("STEP2's button") { model.showActionButton.value }
        compose.runOnIdle { model.onActionButtonTap() }
        waitFor("STEP3") { model.currentStep.value == OnboardingStep.STEP3 }
        waitFor("STEP3's voice button") { model.showVoiceButton.value && !model.showSoundsGrid.value }

        // The voice button opens the selector with the grid's voices (microphone granted), then STEP4 and STEP5 follow.
        compose.runOnIdle { model.onBottomBarVoiceTap() }
        assertTrue(model.showVoiceSelectorSheet.value)
        assertEquals(grid.allVoices.value, model.voiceSelectorVoices.value)
        waitFor("STEP4") { model.currentStep.value == OnboardingStep.STEP4 }
        waitFor("STEP5", 10_000) { model.currentStep.value == OnboardingStep.STEP5 }
        compose.runOnIdle { model.onBottomSheetCollapsed() }
        assertFalse(model.showVoiceSelectorSheet.value)
        // A voice tap in STEP5 opens the selector again and leaves the step as it is.
        compose.runOnIdle { model.onBottomBarVoiceTap() }
        // For 2.5 s, every step read while the looper runs is collected. A set holding only STEP5
        // shows that the step never changed, even briefly.
        val steps = mutableSetOf<OnboardingStep>()
        val end = System.currentTimeMillis() + 2_500
        waitFor("the later voice tap's steps") { steps += model.currentStep.value; System.currentTimeMillis() > end }
        assertEquals(setOf(OnboardingStep.STEP5), steps)
        compose.runOnIdle { model.onBottomSheetCollapsed() }

        // STEP5 → console step (STEP6) → survey (STEP7) → welcome (STEP8) → main screen, onboarding marked shown.
        compose.runOnIdle { model.onActionButtonTap() }
        waitFor("STEP6") { model.currentStep.value == OnboardingStep.STEP6 }
        waitFor("the console button") { model.showConsoleButton.value }
        compose.runOnIdle { model.onActionButtonTap() }
        // The move to STEP7 is already visible once runOnIdle returns, so no wait precedes this
        // check.
        assertEquals(OnboardingStep.STEP7, model.currentStep.value)
        waitFor("the survey") { model.showSurvey.value }
        // surveyOptions lists every OnboardingSurveyOption in declaration order.
        assertEquals(OnboardingSurveyOption.entries, model.surveyOptions)
        compose.runOnIdle { model.onSurveyOptionSelected(OnboardingSurveyOption.CONSOLE) }
        waitFor("STEP8") { model.currentStep.value == OnboardingStep.STEP8 }
        waitFor("the welcome") { model.showWelcome.value }
        val navigator = get<INavigator>()
        waitFor("the main screen", 10_000) { navigator.currentRequest.value?.route == MainScreenNavigationRoute }
        // The stack holds only the main screen, so the onboarding screen was replaced and does not
        // remain below it.
        assertEquals(listOf(MainScreenNavigationRoute), navigator.stack.value.map { it.route })
        assertTrue(shown.get())
    }
}
