/*
 * Checks the QR scan screen's view model against the app's whole Koin graph and the local servers.
 * setUp starts the servers and the graph, sets the language and attaches TestNavHost. It then
 * navigates to the scan route and only afterwards fetches the view model with that same request,
 * so the model is on top of the navigator. Each scan is followed by a wait on the dialog flow, and
 * each dialog is answered and awaited closed before the next scan. tearDown cancels the model's
 * scope before stopping the graph.
 */
package net.syravan.soundboard.presentation.controller.scancode

import android.app.Activity
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import net.syravan.lokalise.Lokalise
import net.syravan.localservers.LocalServers
import net.syravan.soundboard.di.AppGraph
import net.syravan.soundboard.domain.usecases.localization.InitLocalizationUseCase
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.models.navigation.ControllerScanCodeNavigationRoute
import net.syravan.soundboard.domain.usecases.controlapi.dev.VMControlAPISwapDatasourceUseCase
import net.syravan.soundboard.domain.usecases.dialogs.GetCurrentDialogConfigUseCase
import net.syravan.soundboard.domain.usecases.dialogs.SetDialogResponseUseCase
import net.syravan.soundboard.domain.usecases.loader.GetCurrentLoaderFlowUseCase
import net.syravan.soundboard.framework.navigator.Navigator
import net.syravan.soundboard.framework.navigator.TestNavHost
import net.syravan.soundboard.framework.navigator.TestNavHost.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The QR scan screen's handling of a scanned code and its dev-only connections. */
@RunWith(RobolectricTestRunner::class)
class ControllerScanCodeScreenViewModelTest {

    private lateinit var koin: Koin
    private lateinit var model: ControllerScanCodeScreenViewModel
    private lateinit var navigator: Navigator

    @Before
    fun setUp() {
        LocalServers.start()
        koin = AppGraph.start()
        // Start-up sets the language before any text is read.
        koin.get<InitLocalizationUseCase>()()
        navigator = TestNavHost.attach(koin.get<Activity>())
        val request = ControllerScanCodeNavigationRoute.request()
        // navigateTo runs on the main dispatcher. waitFor idles the Robolectric main looper until
        // the request becomes current, because nothing else runs that looper here.
        CoroutineScope(Dispatchers.Main).launch { navigator.navigateTo(request) }
        waitFor("the scan screen") { navigator.currentRequest.value == request }
        // The view model takes its navigation request as a Koin parameter, here the request just
        // shown.
        model = koin.get { parametersOf(request) }
    }

    @After
    fun tearDown() {
        // Cancels the model's coroutines before AppGraph.stop tears down the graph they were
        // obtained from.
        model.viewModelScope.cancel()
        AppGraph.stop()
    }

    /**
     * A getter, so each read returns the dialog showing at that moment, or null when none is
     * shown.
     */
    private val dialog get() = koin.get<GetCurrentDialogConfigUseCase>()().value

    private fun scanAndAwaitDialog(code: String): DialogConfig.Buttons {
        model.onQRCodeScanned(code)
        waitFor("the error dialog") { dialog != null }
        // Throws ClassCastException if the dialog shown is not a Buttons dialog.
        return dialog as DialogConfig.Buttons
    }

    @Test
    fun codeThatIsNoConnectionCodeShowsInvalidCodeDialogAndScanningGoesOn() {
        // Two codes that are not connection codes: a URL with a data parameter, and a JSON object
        // holding only a protocol. Both must bring up the invalid-code dialog.
        for (code in listOf("https://login.example/connect?data=bm90IGEgY29kZQ==", "{\"protocol\":\"ws\"}")) {
            val shown = scanAndAwaitDialog(code)
            assertEquals(Lokalise.controllerScanCodeScreenErrorCodeDialogTitle, shown.title)
            assertEquals(Lokalise.controllerScanCodeScreenErrorInvalidCodeDialogMessage, shown.message)
            // The checking loader is gone and the screen stays.
            assertNull(koin.get<GetCurrentLoaderFlowUseCase>()().value)
            assertEquals(ControllerScanCodeNavigationRoute, navigator.currentRequest.value?.route)
            // The positive answer closes the dialog. Waiting for null keeps the next scan from
            // reading this dialog.
            koin.get<SetDialogResponseUseCase>()(DialogResult.UserInteracted.Positive())
            waitFor("the dialog to close") { dialog == null }
        }
    }

    @Test
    fun manualAndMockConnectionsAreOffOutsideDevBuilds() {
        model.onManualConnectionButtonTap()
        model.onMockDatasourceButtonTap()
        // Runs the queued main-looper work, so anything the two taps started has finished before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(dialog)
        // Neither tap shows a dialog, switches to the mock datasource or leaves the scan screen.
        assertFalse(koin.get<VMControlAPISwapDatasourceUseCase>().isMockDatasourceInUse().value)
        assertEquals(ControllerScanCodeNavigationRoute, navigator.currentRequest.value?.route)
    }
}
