package net.syravan.soundboard.app.ui.screens.onboarding

import android.Manifest
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.ui.screens.AppScreenTest
import net.syravan.soundboard.app.ui.screens.main.MainScreen
import net.syravan.soundboard.domain.models.navigation.MainScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.OnboardingScreenNavigationRoute
import net.syravan.soundboard.domain.modules.IToastManager
import net.syravan.soundboard.domain.modules.navigator.INavigator
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerUseCase
import net.syravan.soundboard.domain.usecases.main.IsOnboardingEnabledUseCase
import net.syravan.soundboard.domain.usecases.main.IsOnboardingShownUseCase
import net.syravan.soundboard.domain.usecases.mediaplayer.PlayedSoundsCounterUseCase
import net.syravan.soundboard.domain.usecases.navigation.ClearNavigationStackAndNavigateUseCase
import net.syravan.soundboard.presentation.onboarding.OnboardingScreenViewModel
import net.syravan.soundboard.presentation.onboarding.models.OnboardingSurveyOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A new user's first start on a phone-sized screen: onboarding walked by touch to the soundboard grid. */
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class OnboardingScreenTest : AppScreenTest() {

    private fun SemanticsNodeInteractionCollection.shown() =
        (0 until fetchSemanticsNodes().size).map { get(it) }.first { runCatching { it.assertIsDisplayed() }.isSuccess }

    @Test
    fun newUserWalksOnboardingByTouch() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The flags file turns onboarding on and it was never shown, so start-up opens it (as startApp does).
        assertTrue(get<IsOnboardingEnabledUseCase>()())
        assertFalse(get<IsOnboardingShownUseCase>()())
        showNav(mapOf(
            OnboardingScreenNavigationRoute to { request -> OnboardingScreen(request) },
            MainScreenNavigationRoute to { request -> MainScreen(request) },
        ))
        val navigate = get<ClearNavigationStackAndNavigateUseCase>()
        CoroutineScope(Dispatchers.Default).launch { navigate(OnboardingScreenNavigationRoute.request()) }

        // Step 1: an easter-egg sound of the trending board plays.
        waitFor("the easter-egg sound") { compose.onAllNodesWithContentDescription("Short Fart").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Short Fart").performClick()
        val grid = get<GridManagerUseCase>()
        waitFor("the sound to play") { grid.selectedSound?.id == OnboardingScreenViewModel.EASTER_EGG_SOUND_ID_1 }
        assertEquals(1, get<PlayedSoundsCounterUseCase>().get())
        waitForText(Lokalise.onboardingStep2ButtonTitle)
        compose.onNodeWithText(Lokalise.onboardingStep2ButtonTitle).performClick()

        // Step 3: the voice button, whole on screen, opens the picker; a tapped voice reaches the app (a new user
        // without headphones is told to put them on) and the picker's button closes it.
        waitForText(Lokalise.onboardingNoHeadphonesMessage)
        val voiceButton = compose.onAllNodesWithContentDescription("").shown()
        assertTrue(voiceButton.fetchSemanticsNode().boundsInRoot.bottom <= compose.activity.window.decorView.height)
        voiceButton.performClick()
        waitForText("Radio")
        compose.onNodeWithText("Radio").performTouchInput { click(Offset(centerX, -width / 2f)) }
        waitFor("the voice tap") { get<IToastManager>().current.value?.text == Lokalise.realtimeHeadphonesRequiredToast }
        compose.onNodeWithText(Lokalise.voiceSelectorSelectButtonTitle("")).performClick()
        // The sheet hides, then waits 500 ms on the composition's clock before it dismisses.
        compose.mainClock.advanceTimeBy(1_000)
        waitFor("the picker to close") { compose.onAllNodesWithText("Radio").fetchSemanticsNodes().isEmpty() }

        // Steps 5 to 8: Continue, Continue on the console step, the last survey option, the welcome, then the grid.
        waitForText(Lokalise.onboardingStep5ButtonTitle)
        compose.onNodeWithText(Lokalise.onboardingStep5ButtonTitle).performClick()
        waitForText(Lokalise.externalSourceSheetSwitchConsole)
        compose.onNodeWithText(Lokalise.onboardingStep6ButtonTitle).performClick()
        waitForText(OnboardingSurveyOption.DONT_KNOW.title())
        compose.onNodeWithText(OnboardingSurveyOption.DONT_KNOW.title()).performScrollTo().performClick()
        waitForText(Lokalise.onboardingWelcomeMessage)
        waitForText("Ding")
        assertEquals(listOf(MainScreenNavigationRoute), get<INavigator>().stack.value.map { it.route })
        // Stored, so the next start goes straight to the grid.
        assertTrue(get<IsOnboardingShownUseCase>()())
    }
}
