package net.syravan.soundboard.app.ui.screens.main

import android.Manifest
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.performTouchInput
import kotlinx.coroutines.runBlocking
import net.syravan.localservers.LocalServers
import net.syravan.soundboard.app.ui.screens.AppScreenTest
import net.syravan.soundboard.domain.models.navigation.MainScreenNavigationRoute
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerUseCase
import net.syravan.soundboard.domain.usecases.syravan.HandleLoginDeeplinkUseCase
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModelState
import net.syravan.soundboard.presentation.soundboards.MainScreenViewModel
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf
import org.robolectric.Shadows.shadowOf

/** The voice selector of a logged-in user: a tapped voice is loaded into the engine and turns the voice changer on. */
class VoiceSelectorSheetTest : AppScreenTest() {

    @Test
    fun tappedVoiceIsLoaded() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        runBlocking { assertTrue(get<HandleLoginDeeplinkUseCase>()(LocalServers.loginDeeplink("sheet-user"))) }
        val grid = get<GridManagerUseCase>()
        waitFor("the user's voices") { grid.allVoices.value.any { it.id == "voice-robot" } }
        lateinit var model: MainScreenViewModel
        show {
            val request = MainScreenNavigationRoute.request()
            model = koinViewModel { parametersOf(request) }
            MainScreen(request, model)
        }
        waitFor("the model to start") { model.lifecycleState.value == VMViewModelState.STARTED }
        compose.runOnIdle { model.onBottomBarSelectedVoiceButtonTap() }
        waitForText("Robot")

        // The voice also stands on a page of the grid behind, off screen: the sheet's tile is the one in view.
        // Its name sits under the pressable image, which is tapped.
        val names = compose.onAllNodesWithText("Robot")
        names[names.fetchSemanticsNodes().indexOfFirst { it.positionOnScreen.x >= 0 }].performTouchInput { click(Offset(centerX, -width / 2f)) }
        waitFor("the voice to load", 30_000) { grid.selectedVoice?.id == "voice-robot" && grid.voiceChangerEnabled }
    }
}
