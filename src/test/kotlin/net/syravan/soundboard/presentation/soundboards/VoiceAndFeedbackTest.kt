/*
 * Runs the main screen's model inside a composition, with an empty navigation root, and starts it
 * the way the screen does before tapping anything. One test grants the microphone permission and
 * logs in a user. That user picks voices from the selector, including a locked one, and toggles
 * the voice changer and hear-myself. The other test checks that giving feedback navigates to the
 * web view with the survey address. Results are read from the grid manager, the voice loader and
 * the navigator, and asynchronous work is polled with waitFor.
 */
package net.syravan.soundboard.presentation.soundboards

import android.Manifest
import kotlinx.coroutines.runBlocking
import net.syravan.localservers.LocalServers
import net.syravan.soundboard.app.ui.screens.AppScreenTest
import net.syravan.soundboard.app.ui.screens.EmptyNavRoot
import net.syravan.soundboard.domain.models.common.CommonUrls
import net.syravan.soundboard.domain.models.navigation.MainScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.WebViewScreenNavigationRoute
import net.syravan.soundboard.domain.modules.navigator.INavigator
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerUseCase
import net.syravan.soundboard.domain.usecases.syravan.HandleLoginDeeplinkUseCase
import net.syravan.soundboard.domain.usecases.usdk.SyravanUSDKVoiceLoaderUseCase
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModelState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf
import org.robolectric.Shadows.shadowOf

/** From the main screen's model: picking a voice, the voice changer toggles, and the feedback page. */
class VoiceAndFeedbackTest : AppScreenTest() {

    /**
     * Assigned inside the composition, so it exists only after show has run.
     */
    private lateinit var model: MainScreenViewModel

    /**
     * dispatchViewAdded runs on the idle UI thread, and taps wait until the model reports STARTED.
     */
    private fun openMain() {
        show {
            EmptyNavRoot()
            model = koinViewModel { parametersOf(MainScreenNavigationRoute.request()) }
        }
        compose.runOnIdle { model.dispatchViewAdded() }
        waitFor("the model to start") { model.lifecycleState.value == VMViewModelState.STARTED }
    }

    @Test
    fun freeUserPicksAVoiceAndTurnsTheVoiceChangerOff() {
        // The permission is granted on the shadow application before login and before the model
        // opens.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        runBlocking { assertTrue(get<HandleLoginDeeplinkUseCase>()(LocalServers.loginDeeplink("voice-user"))) }
        val grid = get<GridManagerUseCase>()
        // The login's voice load is asynchronous, so the wait keeps the selector from opening with
        // an empty list.
        waitFor("the user's voices") { grid.allVoices.value.any { it.id == "voice-robot" } }
        openMain()
        compose.runOnIdle { model.onBottomBarSelectedVoiceButtonTap() }
        assertTrue(model.showVoiceSelectorSheet.value)

        // The picker offers the user's voices: more than one to pick, and a locked (Pro) one, which is
        // not applied; an enabled one is cached from the content server and loaded into the engine.
        val voices = model.voiceSelectorVoices.value
        assertTrue(voices.count { it.capabilities.canBeApplied } > 1)
        val locked = voices.first { it.attributes.requiresPro }
        assertFalse(locked.capabilities.canBeApplied)
        val robot = grid.allVoices.value.first { it.id == "voice-robot" }
        // The locked voice is tapped before robot; the checks that follow require robot as the
        // selected voice, with the changer on.
        compose.runOnIdle { model.onGridVoiceTap(locked) }
        compose.runOnIdle { model.onGridVoiceTap(robot) }
        // Up to 30 seconds, as the voice is fetched from the content server before the engine
        // loads it.
        waitFor("the voice to load", 30_000) { grid.selectedVoice?.id == robot.id && grid.voiceChangerEnabled }
        assertEquals(robot.id, get<SyravanUSDKVoiceLoaderUseCase>().currentVoice.value?.id)
        waitFor("the loading mark to go") { grid.state.value.loadingVoices.isEmpty() }

        // The voice changer switch flips the grid's flag; hear-myself changes nothing on the phone.
        compose.runOnIdle { model.onVoiceChangerToggle(false) }
        waitFor("the voice changer to turn off") { !grid.voiceChangerEnabled }
        // Hear-myself is switched on between the two voice-changer toggles, yet the flag stays
        // false and the selected voice is unchanged.
        compose.runOnIdle { model.onHearMyselfToggle(true) }
        compose.runOnIdle { model.onVoiceChangerToggle(true) }
        waitFor("the voice changer to turn on") { grid.voiceChangerEnabled }
        assertFalse(grid.hearMyselfEnabled)
        assertEquals(robot.id, grid.selectedVoice?.id)
    }

    @Test
    fun giveFeedbackOpensTheSurveyInTheWebView() {
        // No login: the feedback entry is used with no user.
        openMain()
        val navigator = get<INavigator>()
        compose.runOnIdle { model.onGiveFeedbackSelected() }
        waitFor("the web view") { navigator.currentRequest.value?.route == WebViewScreenNavigationRoute }
        // The cast throws if the request carries another args type, which fails the test.
        val args = navigator.currentRequest.value!!.args as WebViewScreenNavigationRoute.Args
        assertEquals(CommonUrls().feedbackSurveyUrl, args.url)
    }
}
