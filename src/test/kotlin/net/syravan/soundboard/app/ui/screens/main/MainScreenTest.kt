package net.syravan.soundboard.app.ui.screens.main

import androidx.compose.ui.test.onNodeWithText
import net.syravan.soundboard.app.ui.screens.AppScreenTest
import net.syravan.soundboard.domain.models.navigation.MainScreenNavigationRoute
import net.syravan.soundboard.presentation.soundboards.MainScreenViewModel
import org.junit.Assert.assertEquals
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

    @Test
    fun activeSearchQueriesTheCommunityCatalogue() {
        openMain()
        val search = model.searchViewModel
        compose.runOnIdle { search.onSearchFieldActiveChange(true) }
        waitFor("the first page of the catalogue") { search.gridSounds.value.size == 60 }

        compose.runOnIdle { search.onQueryChange("bonk") }
        waitFor("the query's results") { search.gridSounds.value.size in 1 until 60 }
        val names = search.gridSounds.value.map { it.name }
        assertEquals(names.toString(), names.size, names.count { it.startsWith("Bonk ") })
        compose.onNodeWithText(names.first()).assertExists()
    }
}
