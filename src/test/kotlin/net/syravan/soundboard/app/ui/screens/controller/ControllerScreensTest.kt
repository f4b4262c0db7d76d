/*
 * Checks two desktop-setup screens by tapping their buttons and reading the navigator's top route
 * afterwards. Each test calls open to attach a fresh Navigator to the test activity and push the
 * screen's request. It then composes the screen directly with show, waits for its title, scrolls
 * to and clicks a tagged button, and polls currentRequest for the route it expects. The guide test
 * also follows the scan screen's camera failure path through IDialogsManager and
 * SetDialogResponseUseCase, both taken from the graph with get. open must run before show, because
 * the composed content and waitForScreen both read the lateinit navigator.
 */
package net.syravan.soundboard.app.ui.screens.controller

import android.Manifest
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.ui.screens.AppScreenTest
import net.syravan.soundboard.app.ui.screens.controller.connectionguide.ControllerConnectionGuideScreen
import net.syravan.soundboard.app.ui.screens.controller.scancode.ControllerScanCodeScreen
import net.syravan.soundboard.app.ui.screens.controller.vmforpc.VMForPCScreen
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.models.navigation.ControllerConnectionGuideNavigationRoute
import net.syravan.soundboard.domain.models.navigation.ControllerScanCodeNavigationRoute
import net.syravan.soundboard.domain.models.navigation.VMForPCScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.WebViewScreenNavigationRoute
import net.syravan.soundboard.domain.modules.IDialogsManager
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.domain.usecases.dialogs.SetDialogResponseUseCase
import net.syravan.soundboard.domain.modules.navigator.NavigationRoute
import net.syravan.soundboard.framework.navigator.Navigator
import net.syravan.soundboard.framework.navigator.TestNavHost
import net.syravan.soundboard.presentation.controller.scancode.ControllerScanCodeScreenViewModel
import org.junit.Test
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf
import org.robolectric.Shadows.shadowOf

/** The desktop setup screens: "PC app" downloads the desktop app, the guide opens the QR scan. */
class ControllerScreensTest : AppScreenTest() {

    /**
     * Assigned by each open call; any read before open throws, since the property is lateinit.
     */
    private lateinit var navigator: Navigator

    /** The screen's route on top of the app's navigator, as the navigation root would show it. */
    private fun open(request: NavigationRequest<*>) {
        // A new navigator on each call, attached to the compose rule's activity, replaces any
        // earlier one.
        navigator = TestNavHost.attach(compose.activity)
        // The navigation runs in a coroutine on the main dispatcher, so the test thread goes on
        // before it lands. The next line waits until the current request equals this exact
        // request.
        CoroutineScope(Dispatchers.Main).launch { navigator.navigateTo(request) }
        waitFor("${request.route}") { navigator.currentRequest.value == request }
    }

    /**
     * Matches on the route alone, because the request pushed by a button is built by the screen
     * and its args are not known here.
     */
    private fun waitForScreen(route: NavigationRoute<*>) =
        waitFor("$route on top") { navigator.currentRequest.value?.route == route }

    @Test
    fun pcAppScreenDownloadButtonOpensTheWebView() {
        val request = VMForPCScreenNavigationRoute.request()
        open(request)
        show { VMForPCScreen(request) }
        waitForText(Lokalise.vmForPCScreenTitle)
        // Scrolling first brings the button into view in case it lies below the visible part of
        // the screen.
        compose.onNodeWithTag("VMForPCScreenDownloadButton").performScrollTo().performClick()
        waitForScreen(WebViewScreenNavigationRoute)
    }

    @Test
    fun guideScanButtonOpensTheScanScreen() {
        // Granted before anything is composed, so the scan screen finds the permission already
        // held. The later wait on cameraEnabled needs this.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val request = ControllerConnectionGuideNavigationRoute.request()
        open(request)
        // Set inside the composable only once the scan screen is drawn, so it is read only after
        // waitForScreen has seen the scan route on top.
        lateinit var scan: ControllerScanCodeScreenViewModel
        show {
            // The screen on top, as the navigation root draws it.
            val top = navigator.currentRequest.collectAsState().value!!
            // collectAsState recomposes this block whenever the navigator's top changes. The !!
            // holds because open has already pushed a request. The scan screen gets its view model
            // from Koin with the top request as parameter, and also stores it in scan for the
            // checks below.
            if (top.route != ControllerScanCodeNavigationRoute) ControllerConnectionGuideScreen(request)
            else ControllerScanCodeScreen(top, koinViewModel<ControllerScanCodeScreenViewModel> { parametersOf(top) }.also { scan = it })
        }
        waitForText(Lokalise.controllerConnectionGuideScreenTitle)
        compose.onNodeWithTag("ControllerConnectionGuideScreenScanButton").performScrollTo().performClick()
        waitForScreen(ControllerScanCodeNavigationRoute)
        // Permission granted: CameraX starts, but there is no camera here, so binding fails and the
        // screen says so; after the dialog it is left for the guide.
        waitFor("the camera on") { scan.cameraEnabled.value }
        // getInstance returns a future; isDone only says the provider's setup has finished,
        // whether it succeeded or failed.
        waitFor("CameraX") { ProcessCameraProvider.getInstance(app).isDone }
        waitForText(Lokalise.controllerScanCodeScreenHeader)
        val dialogs = get<IDialogsManager>()
        // Only a Buttons dialog with exactly this message matches; any other dialog, or none at
        // all, keeps the wait going.
        waitFor("the camera error dialog") {
            (dialogs.currentDialogConfig.value as? DialogConfig.Buttons)?.message == Lokalise.controllerScanCodeScreenErrorCameraDialogMessage
        }
        // The positive answer closes the error dialog, and the screen then leaves for the guide,
        // as the next wait checks.
        get<SetDialogResponseUseCase>()(DialogResult.UserInteracted.Positive())
        waitForScreen(ControllerConnectionGuideNavigationRoute)
        // A code the scanner hands on: its decoder's constants are hidden, so it is taken for an invalid code.
        scan.onQRCodeScanned("{\"protocol\":\"ws\"}")
        // scan still points at the view model from the scan screen's visit, and it is called
        // directly without a camera. The expected result is this dialog, not a navigation.
        waitFor("the invalid code dialog") {
            (dialogs.currentDialogConfig.value as? DialogConfig.Buttons)?.message == Lokalise.controllerScanCodeScreenErrorInvalidCodeDialogMessage
        }
    }
}
