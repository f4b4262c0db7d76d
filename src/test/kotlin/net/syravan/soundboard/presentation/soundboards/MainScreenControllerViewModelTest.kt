package net.syravan.soundboard.presentation.soundboards

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import net.syravan.lokalise.Lokalise
import net.syravan.localservers.LocalServers
import net.syravan.soundboard.di.AppGraph
import net.syravan.soundboard.domain.usecases.localization.InitLocalizationUseCase
import net.syravan.soundboard.domain.models.common.CommonUrls
import net.syravan.soundboard.domain.models.common.VMExternalSource
import net.syravan.soundboard.domain.models.controlapi.connection.VMControlAPIConnectionParameters
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.models.navigation.ControllerScanCodeNavigationRoute
import net.syravan.soundboard.domain.models.navigation.MainScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.VMForPCScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.WebViewScreenNavigationRoute
import net.syravan.soundboard.domain.modules.IVMControlAPIRepository
import net.syravan.soundboard.domain.modules.network.InterfaceAddress
import net.syravan.soundboard.domain.usecases.controlapi.connection.VMControlAPIAutoConnectUseCase
import net.syravan.soundboard.domain.usecases.controlapi.parameters.VMControlAPIStoredParametersUseCase
import net.syravan.soundboard.domain.usecases.dialogs.GetCurrentDialogConfigUseCase
import net.syravan.soundboard.domain.usecases.dialogs.SetDialogResponseUseCase
import net.syravan.soundboard.domain.usecases.featureflags.InitFeatureFlagsUseCase
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerMode
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerUseCase
import net.syravan.soundboard.domain.usecases.initialization.InitLibrariesUseCase
import net.syravan.soundboard.domain.usecases.navigation.PopUpToUseCase
import net.syravan.soundboard.domain.usecases.toast.GetCurrentToastFlowUseCase
import net.syravan.soundboard.framework.navigator.Navigator
import net.syravan.soundboard.framework.navigator.TestNavHost
import net.syravan.soundboard.framework.navigator.TestNavHost.waitFor
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModelState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The main screen's external source and the desktop link from it: connecting through the PC
 * app screen, remote-controlling the desktop stand-in and disconnecting.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenControllerViewModelTest {

    private val params = VMControlAPIConnectionParameters("ws", InterfaceAddress(LocalServers.DESKTOP_HOST, 24), LocalServers.DESKTOP_PORT, "v1/")
    private lateinit var koin: Koin
    private lateinit var navigator: Navigator
    private lateinit var main: MainScreenViewModel

    @Before
    fun setUp() {
        LocalServers.start()
        LocalServers.reset()
        koin = AppGraph.start()
        // Start-up sets the language before any text is read.
        koin.get<InitLocalizationUseCase>()()
        runBlocking {
            assertTrue(koin.get<InitFeatureFlagsUseCase>()())
            assertTrue(withTimeout(60_000) { koin.get<InitLibrariesUseCase>().initRepositories() })
        }
        navigator = TestNavHost.attach(koin.get<Activity>())
        // The main screen as the navigator shows it, with its child view models started.
        val request = MainScreenNavigationRoute.request()
        CoroutineScope(Dispatchers.Main).launch { navigator.navigateTo(request) }
        main = koin.get { parametersOf(request) }
        main.dispatchViewAdded()
        waitFor("the main screen") { main.lifecycleState.value == VMViewModelState.STARTED && navigator.currentRequest.value == request }
    }

    @After
    fun tearDown() {
        runBlocking { runCatching { koin.get<IVMControlAPIRepository>().close() } }
        if (::main.isInitialized) listOf(main, main.controllerViewModel).forEach { it.viewModelScope.cancel() }
        AppGraph.stop()
    }

    private val grid get() = koin.get<GridManagerUseCase>().state.value
    private val dialog get() = koin.get<GetCurrentDialogConfigUseCase>()().value
    private val toast get() = koin.get<GetCurrentToastFlowUseCase>()().value?.text

    @Test
    fun externalSourceSheetOpensDownloadPageAndKeyPage() {
        main.onExternalSourceTitleTap()
        waitFor("the external source sheet") { main.showExternalSourceSheet.value }
        main.onExternalSourceSelected(VMExternalSource.PC)
        assertEquals(VMExternalSource.PC, main.externalSourceSelected.value)

        main.onDownloadControllerButtonTap()
        waitFor("the download page") { navigator.currentRequest.value?.route == WebViewScreenNavigationRoute }
        assertEquals(CommonUrls().downloadSyravanForPC, (navigator.currentRequest.value!!.args as WebViewScreenNavigationRoute.Args).url)
        assertTrue(!main.showExternalSourceSheet.value)

        // Console: "get key" opens the key page in the browser.
        main.onGetVMKeyButtonTap()
        val activity = shadowOf(koin.get<Activity>())
        waitFor("the browser") { activity.peekNextStartedActivity() != null }
        assertEquals(CommonUrls().getSyravanKey, activity.nextStartedActivity.dataString)
    }

    @Test
    fun pcToggleWithoutStoredParametersConnectsWithWhatThePcScreenConfigured() {
        main.onExternalSourceSelected(VMExternalSource.PC)
        main.onToggleExternalSourceSwitch(true)
        waitFor("the PC app screen") { navigator.currentRequest.value?.route == VMForPCScreenNavigationRoute }

        // A scanned code ends the setup as the scan screen does: back to the main screen with its result.
        CoroutineScope(Dispatchers.Default).launch {
            koin.get<PopUpToUseCase>()(MainScreenNavigationRoute.request(), false, ControllerScanCodeNavigationRoute.Result(true, params))
        }
        // The parameters are kept and auto-connect starts; a loopback desktop is on no network of
        // the device, so the attempt ends in the network mismatch dialog.
        waitFor("the network mismatch dialog") { dialog != null }
        assertEquals(params, koin.get<VMControlAPIStoredParametersUseCase>().get())
        assertEquals(Lokalise.controllerConnectionErrorNetworkMismatchDialogTitle, (dialog as DialogConfig.Buttons).title)
        koin.get<SetDialogResponseUseCase>()(DialogResult.UserInteracted.Negative())
        val autoConnect = koin.get<VMControlAPIAutoConnectUseCase>()
        waitFor("auto-connect off") { autoConnect.autoConnectState.value == VMControlAPIAutoConnectUseCase.AutoConnectState.Disabled }
        assertEquals(GridManagerMode.PREPARE, grid.mode)
    }

    @Test
    fun controllerModePlaysOnTheDesktopAndMirrorsItThenDisconnects() {
        // Connected as auto-connect leaves the desktop link, then the controller view model's switch.
        runBlocking {
            withTimeout(30_000) {
                val desktop = koin.get<IVMControlAPIRepository>()
                desktop.connect(params)
                assertTrue(desktop.initProtocol(true))
            }
        }
        CoroutineScope(Dispatchers.Default).launch { main.controllerViewModel.switchToControllerMode() }
        waitFor("controller mode") { grid.mode == GridManagerMode.CONTROLLER }
        // The desktop's boards join the grid, with its sounds and voices.
        val desktopBoard = grid.soundboards!!.first { it.id == "db-1" }
        assertTrue(grid.soundboards!!.any { it.id == "db-2" })
        waitFor("the controller mode toast") { toast == Lokalise.controllerModeEnabledToast }

        // A sound tile plays on the desktop; a voice tile loads the voice there and the grid mirrors it.
        main.onGridCellTap(desktopBoard.sounds.first { it.id == "meme-1" })
        waitFor("the desktop to play") { LocalServers.desktopPlaying() == listOf("playMeme:meme-1") }
        main.onGridCellTap(desktopBoard.voices.first { it.id == "robot" })
        waitFor("the desktop voice") { grid.selectedVoice?.id == "robot" }
        main.onStopAllSoundsButtonTap()
        waitFor("the desktop to stop") { LocalServers.desktopPlaying().isEmpty() }

        // The PC toggle in controller mode disconnects: back to the phone's own boards.
        main.onExternalSourceSelected(VMExternalSource.PC)
        main.onToggleExternalSourceSwitch(false)
        waitFor("prepare mode") { grid.mode == GridManagerMode.PREPARE }
        assertEquals(listOf("static-board-1", "static-board-2", "trending"), grid.soundboards!!.map { it.id })
        // The phone's own voices come back in place of the desktop's.
        assertEquals(listOf("clean", "static-voice-1"), koin.get<GridManagerUseCase>().allVoices.value.map { it.id })
        waitFor("the prepare mode toast") { toast == Lokalise.prepareModeEnabledToast }
    }
}
