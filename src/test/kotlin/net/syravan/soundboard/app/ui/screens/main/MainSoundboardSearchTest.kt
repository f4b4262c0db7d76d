/*
 * Tests the main screen's search for a logged-out user and for a logged-in one. openMain composes
 * MainScreen with its Koin view model and waits until the nested search view model reports STARTED
 * and the placeholder shows. Only then is text typed. The logged-in test first logs in through a
 * LocalServers login deeplink, checks SearchVoicesUseCase directly, and then checks what the
 * screen shows. Dialogs are read from IDialogsManager and answered through
 * SetDialogResponseUseCase.
 */
package net.syravan.soundboard.app.ui.screens.main

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import kotlinx.coroutines.runBlocking
import net.syravan.localservers.LocalServers
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.ui.screens.AppScreenTest
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.models.navigation.MainScreenNavigationRoute
import net.syravan.soundboard.domain.modules.IDialogsManager
import net.syravan.soundboard.domain.usecases.dialogs.SetDialogResponseUseCase
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerUseCase
import net.syravan.soundboard.domain.usecases.syravan.HandleLoginDeeplinkUseCase
import net.syravan.soundboard.domain.usecases.syravan.SearchVoicesUseCase
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModelState
import net.syravan.soundboard.presentation.soundboards.MainScreenViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/** The search on the main screen: typed text finds community sounds; voices ask a logged-out user to log in, and show Pro labels to a logged-in one. */
class MainSoundboardSearchTest : AppScreenTest() {

    private fun openMain() {
        lateinit var model: MainScreenViewModel
        show {
            val request = MainScreenNavigationRoute.request()
            model = koinViewModel { parametersOf(request) }
            MainScreen(request, model)
        }
        // The wait is on searchViewModel's lifecycle, not the main model's, because the search
        // field belongs to it.
        waitFor("the models to start") { model.searchViewModel.lifecycleState.value == VMViewModelState.STARTED }
        waitForText(Lokalise.searchPlaceholderAll)
    }

    @Test
    fun typedQueryShowsSoundsAndVoicesAskForALogin() {
        openMain()
        compose.onNode(hasSetTextAction()).performTextInput("bonk")
        // After typing "bonk", a community sound result and the voices source both have to appear.
        waitForText("Bonk Memes 25")
        waitForText(Lokalise.searchSourceVoices)

        compose.onNodeWithText(Lokalise.searchSourceVoices).performClick()
        val dialogs = get<IDialogsManager>()
        // Any LoginRealtimePromo dialog matches, whatever its content.
        waitFor("the login promo") { dialogs.currentDialogConfig.value is DialogConfig.LoginRealtimePromo }
        // The negative answer dismisses the promo; nothing is left showing afterwards, as the next
        // wait checks.
        get<SetDialogResponseUseCase>()(DialogResult.UserInteracted.Negative())
        waitFor("the promo to close") { dialogs.currentDialogConfig.value == null }
    }

    @Test
    fun loggedInSearchShowsVoicesWithProLabelsOnLockedOnes() {
        // The deeplink login has to succeed, or nothing below would be tested as a logged-in user.
        runBlocking { assertTrue(get<HandleLoginDeeplinkUseCase>()(LocalServers.loginDeeplink("search-screen-user"))) }
        // The user's voices load after login, so this waits for a voice the tests rely on.
        waitFor("the user's voices") { get<GridManagerUseCase>().allVoices.value.any { it.id == "voice-robot" } }
        // An empty query with a null second argument lists every voice; only the Pro-only ones are
        // kept.
        val locked = get<SearchVoicesUseCase>().searchVoices("", null).filter { it.attributes.requiresPro }
        assertEquals(2, locked.size)
        // A voice's keywords match too, also when it has no tags (Robot has none).
        assertEquals(listOf("voice-robot"), get<SearchVoicesUseCase>().searchVoices("robot voice", null).map { it.id })
        openMain()
        // Voices are the logged-in user's first search source; locked (Pro) voices carry the Pro label.
        compose.onNode(hasSetTextAction()).performClick()
        locked.forEach { waitForText(it.name) }
        waitForText("Robot")
        // At least as many Pro labels as locked voices, since other listed items may carry the
        // label too.
        assertTrue(compose.onAllNodesWithText(Lokalise.gridItemGetProLabel).fetchSemanticsNodes().size >= locked.size)
    }
}
