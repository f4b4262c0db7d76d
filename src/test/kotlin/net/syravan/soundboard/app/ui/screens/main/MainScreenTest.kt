package net.syravan.soundboard.app.ui.screens.main

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTouchInput
import net.syravan.soundboard.app.ui.screens.AppScreenTest
import net.syravan.soundboard.domain.models.navigation.MainScreenNavigationRoute
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerUseCase
import net.syravan.soundboard.domain.usecases.mediaplayer.PlayedSoundsCounterUseCase
import net.syravan.soundboard.presentation.soundboards.MainScreenViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/** The soundboard grid: the static content's board, and a tap that plays one of its sounds. */
class MainScreenTest : AppScreenTest() {

    private lateinit var model: MainScreenViewModel

    /** As the navigator opens it: the view model comes from the graph through koinViewModel. */
    private fun openMain() = show {
        val request = MainScreenNavigationRoute.request()
        model = koinViewModel { parametersOf(request) }
        MainScreen(request, model)
    }

    @Test
    fun staticSoundboardIsShown() {
        openMain()
        waitForText("Ding")
        waitForText("Pop")
    }

    @Test
    fun tappedSoundPlaysAndIsSelected() {
        openMain()
        waitForText("Ding")
        // The tile's button stands above its title, as tall as it is wide; "Ding" also stands on
        // the trending board, a page away.
        val tiles = compose.onAllNodesWithText("Ding")
        val shown = (0 until tiles.fetchSemanticsNodes().size).map { tiles[it] }.first { runCatching { it.assertIsDisplayed() }.isSuccess }
        shown.performTouchInput { click(Offset(width / 2f, -width / 2f)) }
        val grid = get<GridManagerUseCase>()
        waitFor("Ding selected") { grid.selectedSound?.name == "Ding" }
        assertEquals(1, get<PlayedSoundsCounterUseCase>().get())
    }
}
