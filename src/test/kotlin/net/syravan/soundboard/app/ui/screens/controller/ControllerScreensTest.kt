package net.syravan.soundboard.app.ui.screens.controller

import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.ui.screens.AppScreenTest
import net.syravan.soundboard.app.ui.screens.controller.connectionguide.ControllerConnectionGuideScreen
import net.syravan.soundboard.app.ui.screens.controller.vmforpc.VMForPCScreen
import net.syravan.soundboard.domain.models.navigation.ControllerConnectionGuideNavigationRoute
import net.syravan.soundboard.domain.models.navigation.ControllerScanCodeNavigationRoute
import net.syravan.soundboard.domain.models.navigation.VMForPCScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.WebViewScreenNavigationRoute
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.domain.modules.navigator.NavigationRoute
import net.syravan.soundboard.framework.navigator.Navigator
import net.syravan.soundboard.framework.navigator.TestNavHost
import org.junit.Test

/** The desktop setup screens: "PC app" (J41) downloads the desktop app, the guide (J37) opens the QR scan. */
class ControllerScreensTest : AppScreenTest() {

    private lateinit var navigator: Navigator

    /** The screen's route on top of the app's navigator, as the navigation root would show it. */
    private fun open(request: NavigationRequest<*>) {
        navigator = TestNavHost.attach(compose.activity)
        CoroutineScope(Dispatchers.Main).launch { navigator.navigateTo(request) }
        waitFor("${request.route}") { navigator.currentRequest.value == request }
    }

    private fun waitForScreen(route: NavigationRoute<*>) =
        waitFor("$route on top") { navigator.currentRequest.value?.route == route }

    @Test
    fun pcAppScreenDownloadButtonOpensTheWebView() {
        val request = VMForPCScreenNavigationRoute.request()
        open(request)
        show { VMForPCScreen(request) }
        waitForText(Lokalise.vmForPCScreenTitle)
        compose.onNodeWithTag("VMForPCScreenDownloadButton").performScrollTo().performClick()
        waitForScreen(WebViewScreenNavigationRoute)
    }

    @Test
    fun guideScanButtonOpensTheScanScreen() {
        val request = ControllerConnectionGuideNavigationRoute.request()
        open(request)
        show { ControllerConnectionGuideScreen(request) }
        waitForText(Lokalise.controllerConnectionGuideScreenTitle)
        compose.onNodeWithTag("ControllerConnectionGuideScreenScanButton").performScrollTo().performClick()
        waitForScreen(ControllerScanCodeNavigationRoute)
    }
}
