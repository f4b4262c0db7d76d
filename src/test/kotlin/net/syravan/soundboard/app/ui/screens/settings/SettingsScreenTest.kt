/*
 * Composes SettingsScreenComp with its Koin view model next to EmptyNavRoot, waits for the model
 * to start, and checks the content a logged-out user sees. It then taps Terms and reads the route
 * and arguments of the navigator's current request, taken from the graph as INavigator.
 * EmptyNavRoot must be part of the same content so the tap has a navigation root to land in.
 */
package net.syravan.soundboard.app.ui.screens.settings

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.ui.screens.AppScreenTest
import net.syravan.soundboard.app.ui.screens.EmptyNavRoot
import net.syravan.soundboard.domain.models.common.CommonUrls
import net.syravan.soundboard.domain.models.navigation.SettingsScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.WebViewScreenNavigationRoute
import net.syravan.soundboard.domain.modules.navigator.INavigator
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModelState
import net.syravan.soundboard.presentation.settings.SettingsScreenViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/** The settings screen, logged out: the legal pages and the login button; a page opens in the web view. */
class SettingsScreenTest : AppScreenTest() {

    @Test
    fun termsOpenInTheWebView() {
        lateinit var model: SettingsScreenViewModel
        show {
            // Its routes draw nothing, so the settings screen below is the only visible content.
            EmptyNavRoot()
            val request = SettingsScreenNavigationRoute.request()
            model = koinViewModel { parametersOf(request) }
            SettingsScreenComp(request, model)
        }
        // Nothing is checked until the view model reports STARTED.
        waitFor("the model to start") { model.lifecycleState.value == VMViewModelState.STARTED }
        waitForText(Lokalise.settingsScreenAboutTitle)
        waitForText(Lokalise.settingsScreenPrivacyPolicyItemTitle)
        waitForText(Lokalise.settingsScreenLoginButton)
        // The app's version (production: no environment name) and its code.
        waitForText(" 1.0 (1)")
        // The general section (deactivate account) is only for a logged-in user.
        assertTrue(compose.onAllNodesWithText(Lokalise.settingsScreenDeactivateAccount).fetchSemanticsNodes().isEmpty())

        compose.onNodeWithText(Lokalise.settingsScreenTermsItemTitle).performClick()
        // The same navigator that EmptyNavRoot's root works with, fetched from the graph.
        val navigator = get<INavigator>()
        waitFor("the web view") { navigator.currentRequest.value?.route == WebViewScreenNavigationRoute }
        // The cast throws ClassCastException if the web view request carries another argument
        // type.
        val args = navigator.currentRequest.value!!.args as WebViewScreenNavigationRoute.Args
        // Comparing two pairs checks the URL and the page title in one assertion; CommonUrls() is
        // built here with its defaults.
        assertEquals(CommonUrls().termsUrl to Lokalise.settingsScreenTermsItemTitle, args.url to args.title)
    }
}
