package net.syravan.soundboard.app.ui.screens.main

import androidx.compose.ui.test.onNodeWithText
import net.syravan.soundboard.app.ui.screens.AppScreenTest
import net.syravan.soundboard.domain.models.navigation.MainScreenNavigationRoute
import net.syravan.soundboard.presentation.soundboards.MainScreenViewModel
import org.junit.Test
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/** The soundboard grid: the static content's board, and the community search. */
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
}
