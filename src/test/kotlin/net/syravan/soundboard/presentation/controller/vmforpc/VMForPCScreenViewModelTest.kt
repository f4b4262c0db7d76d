/*
 * Runs the PC app screen and the connection guide view models with the app's navigator, checking
 * where their buttons lead and what result reaches the caller. setUp starts the local servers and
 * the Koin graph, sets the language, loads feature flags and attaches TestNavHost. Each test first
 * opens the PC screen for a result. model() builds a view model for whatever request is on top, so
 * it must be called after that screen is current. It also records the model so tearDown can cancel
 * its scope. Navigation is launched on coroutines and awaited with waitFor, which runs the main
 * looper.
 */
package net.syravan.soundboard.presentation.controller.vmforpc

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import net.syravan.lokalise.Lokalise
import net.syravan.localservers.LocalServers
import net.syravan.soundboard.di.AppGraph
import net.syravan.soundboard.domain.usecases.localization.InitLocalizationUseCase
import net.syravan.soundboard.domain.models.common.CommonUrls
import net.syravan.soundboard.domain.models.controlapi.connection.VMControlAPIConnectionParameters
import net.syravan.soundboard.domain.models.navigation.ControllerConnectionGuideNavigationRoute
import net.syravan.soundboard.domain.models.navigation.ControllerScanCodeNavigationRoute
import net.syravan.soundboard.domain.models.navigation.VMForPCScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.WebViewScreenNavigationRoute
import net.syravan.soundboard.domain.modules.navigator.INavigator
import net.syravan.soundboard.domain.modules.navigator.NavigationRoute
import net.syravan.soundboard.domain.modules.network.InterfaceAddress
import net.syravan.soundboard.domain.usecases.featureflags.InitFeatureFlagsUseCase
import net.syravan.soundboard.domain.usecases.navigation.PopBackUseCase
import net.syravan.soundboard.framework.navigator.Navigator
import net.syravan.soundboard.framework.navigator.TestNavHost
import net.syravan.soundboard.framework.navigator.TestNavHost.waitFor
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModel
import net.syravan.soundboard.presentation.controller.connectionguide.ControllerConnectionGuideScreenViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner

/** The "PC app" screen and the connection guide it opens, as the navigator runs them. */
@RunWith(RobolectricTestRunner::class)
class VMForPCScreenViewModelTest {

    /**
     * Loopback connection values on the local desktop port. The test only checks that they come
     * back unchanged through the chain of results.
     */
    private val params = VMControlAPIConnectionParameters("ws", InterfaceAddress("127.0.0.1", 24), LocalServers.DESKTOP_PORT, "v1/")
    private lateinit var koin: Koin
    private lateinit var navigator: Navigator
    /**
     * Every model built by model() is kept here so tearDown cancels each scope.
     */
    private val models = mutableListOf<VMViewModel>()

    @Before
    fun setUp() {
        LocalServers.start()
        koin = AppGraph.start()
        // Start-up sets the language before any text is read.
        koin.get<InitLocalizationUseCase>()()
        // setUp fails if the feature flags do not load; runBlocking waits for them before any
        // screen is opened.
        assertTrue(runBlocking { koin.get<InitFeatureFlagsUseCase>()() })
        navigator = TestNavHost.attach(koin.get<Activity>())
    }

    @After
    fun tearDown() {
        models.forEach { it.viewModelScope.cancel() }
        AppGraph.stop()
    }

    /** The screen's view model as the screen gets it, for the request on top of the navigator. */
    private inline fun <reified T : VMViewModel> model(): T =
        koin.get<T> { parametersOf(navigator.currentRequest.value) }.also { models += it }

    private fun waitForScreen(route: NavigationRoute<*>) =
        waitFor("$route on top") { navigator.currentRequest.value?.route == route }

    /** Opens the PC app screen for a result, as the main screen does. */
    private fun openForResult() = CoroutineScope(Dispatchers.Main).async {
        // The Deferred completes only when the PC screen returns its result. The coroutine runs on
        // the main dispatcher, and waitForScreen drives the looper until the screen is on top.
        navigator.navigateToForResult<Any>(VMForPCScreenNavigationRoute.request())
    }.also { waitForScreen(VMForPCScreenNavigationRoute) }

    @Test
    fun downloadButtonOpensTheDownloadPageInTheWebView() {
        openForResult()
        model<VMForPCScreenViewModel>().onDownloadButtonTap()

        waitForScreen(WebViewScreenNavigationRoute)
        // !! fails the test if no request is current. The cast fails if the web view was opened
        // with other arguments.
        val args = navigator.currentRequest.value!!.args as WebViewScreenNavigationRoute.Args
        assertEquals(CommonUrls().downloadSyravanForPC, args.url)
        assertEquals(Lokalise.vmForPCScreenDownloadButtonText, args.title)
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun controllerButtonReturnsWhatTheScanScreenConfigured() {
        val result = openForResult()
        model<VMForPCScreenViewModel>().onControllerButtonTap()
        waitForScreen(ControllerConnectionGuideNavigationRoute)
        val guide = model<ControllerConnectionGuideScreenViewModel>()
        guide.onScanButtonTap()
        waitForScreen(ControllerScanCodeNavigationRoute)

        // The scan screen closed without a configuration: the guide stays.
        CoroutineScope(Dispatchers.Main).launch { navigator.popBack<Any>(null) }
        waitForScreen(ControllerConnectionGuideNavigationRoute)
        guide.onScanButtonTap()
        waitForScreen(ControllerScanCodeNavigationRoute)

        // The scan screen closes with its configuration (as its manual connection does): guide and
        // PC screen close in turn, handing the parameters back.
        CoroutineScope(Dispatchers.Default).launch {
            // A Result carrying true and params pops the scan screen. The guide and then the PC
            // screen close in turn, each passing the parameters on, so the Deferred from
            // openForResult completes with them.
            koin.get<PopBackUseCase>()(ControllerScanCodeNavigationRoute.Result(true, params))
        }
        waitFor("the PC screen's result") { result.isCompleted }
        // getCompleted throws if the Deferred is not done, which is why the wait comes first and
        // why the opt-in is needed. The navigator ends on the root route.
        assertEquals(VMForPCScreenNavigationRoute.Result(true, params), result.getCompleted())
        assertEquals(INavigator.ROOT_REQUEST.route, navigator.currentRequest.value?.route)
    }
}
