/*
 * Links the soundboard grid's PREPARE/CONTROLLER mode to the desktop control-API auto-connect use
 * case. onCreate subscribes to three flows: grid state, auto-connect state and connection state.
 * Each handler hides loaders, shows toasts or dialogs, sends tracker events and switches modes.
 * User taps enter through onToggleDesktopConnectionButtonTap. With stored parameters it enables
 * auto-connect; without them it opens a setup screen whose result is stored before connecting. In
 * this class, CONTROLLER mode is set only from the Connected handler, and every fallback goes
 * through switchToPrepareMode, which disables auto-connect before changing the grid mode.
 */
package net.syravan.soundboard.presentation.soundboards

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.syravan.soundboard.domain.models.controlapi.connection.VMControlAPIConnectionParameters
import net.syravan.soundboard.domain.models.dialogs.DialogResult.UserInteracted.Negative
import net.syravan.soundboard.domain.models.dialogs.DialogResult.UserInteracted.Positive
import net.syravan.soundboard.domain.models.navigation.ControllerConnectionGuideNavigationRoute
import net.syravan.soundboard.domain.models.navigation.ControllerScanCodeNavigationRoute
import net.syravan.soundboard.domain.models.navigation.VMForPCScreenNavigationRoute
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.usecases.controlapi.connection.VMControlAPIAutoConnectUseCase
import net.syravan.soundboard.domain.usecases.controlapi.connection.VMControlAPIAutoConnectUseCase.AutoConnectState
import net.syravan.soundboard.domain.usecases.controlapi.connection.VMControlAPIAutoConnectUseCase.AutoConnectState.Disabled
import net.syravan.soundboard.domain.usecases.controlapi.connection.VMControlAPIAutoConnectUseCase.AutoConnectState.Enabled
import net.syravan.soundboard.domain.usecases.controlapi.connection.VMControlAPIAutoConnectUseCase.ConnectionState
import net.syravan.soundboard.domain.usecases.controlapi.connection.VMControlAPIAutoConnectUseCase.ConnectionState.Connected
import net.syravan.soundboard.domain.usecases.controlapi.connection.VMControlAPIAutoConnectUseCase.ConnectionState.Connecting
import net.syravan.soundboard.domain.usecases.controlapi.connection.VMControlAPIAutoConnectUseCase.ConnectionState.Disconnected
import net.syravan.soundboard.domain.usecases.controlapi.get.VMControlAPIGetAppVersionUseCase
import net.syravan.soundboard.domain.usecases.controlapi.get.VMControlAPIGetLegacyModeStateUseCase
import net.syravan.soundboard.domain.usecases.controlapi.parameters.VMControlAPIStoredParametersUseCase
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerMode.CONTROLLER
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerMode.PREPARE
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerState
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerUseCase
import net.syravan.soundboard.domain.usecases.navigation.NavigateToForResultUseCase
import net.syravan.soundboard.domain.utils.collectDropFirst
import net.syravan.soundboard.domain.utils.collectPropertyChanged
import net.syravan.soundboard.presentation.common.flow.CStateFlow
import net.syravan.soundboard.presentation.common.flow.cStateFlow
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModel
import net.syravan.soundboard.presentation.controller.ControllerEventTracker
import net.syravan.soundboard.presentation.controller.ControllerEventTracker.ConnectionStep
import net.syravan.soundboard.presentation.controller.ControllerEventTracker.ConnectionStepErrorType

import org.koin.core.annotation.Factory

/**
 * Koin's factory scope creates a new instance for each injection request instead of sharing a
 * singleton.
 */
@Factory
class MainScreenControllerViewModel internal constructor(
        private val gridManagerUseCase: GridManagerUseCase,
        internal val dialogs: MainSoundboardControllerViewModelDialogs,
        internal val tracker: ControllerEventTracker,
        private val navigateToForResultUseCase: NavigateToForResultUseCase,
        private val connectionParametersUseCase: VMControlAPIStoredParametersUseCase,
        private val autoConnectUseCase: VMControlAPIAutoConnectUseCase,
        private val getLegacyModeStateUseCase: VMControlAPIGetLegacyModeStateUseCase,
        internal val getDesktopAppVersionUseCase: VMControlAPIGetAppVersionUseCase
) : VMViewModel() {
    companion object {
        const val TAG = "MainScreenControllerViewModel"
    }

    /**
     * Built once when the ViewModel is constructed, from the flow returned by the legacy-mode use
     * case.
     */
    val legacyModeState: CStateFlow<Boolean> = getLegacyModeStateUseCase().cStateFlow()

    /**
     * Lazy, so the parent lookup and the cast to MainScreenViewModel happen only on first access.
     * That first access comes from a disconnect tap, not from construction.
     */
    private val mainParentViewModel by lazy { getParentViewModel<VMViewModel>() as MainScreenViewModel }

    internal override suspend fun onCreate() {
        // Only react when the grid mode actually changes.
        gridManagerUseCase.state.collectPropertyChanged(viewModelScope, Dispatchers.Default, true, { previous, current ->
            previous != null && previous.mode != current.mode
        }) {
            // Runs only when the predicate returns true. The first value has a null previous and
            // is rejected. A PREPARE to PREPARE update that changed another field is also
            // rejected, while PREPARE to CONTROLLER passes.
            onGridModeChanged(it)
        }

        // Auto-connect state and connection state have separate collectors, so their handlers are
        // independent. The connection handler therefore reads autoConnectState.value itself.
        autoConnectUseCase.autoConnectState.collectDropFirst(viewModelScope, Dispatchers.Default, 1) {
            onControllerAutoConnectStateChanged(it)
        }

        autoConnectUseCase.connectionState.collectDropFirst(viewModelScope, Dispatchers.Default, 1) {
            onControllerConnectionStateChanged(it)
        }
    }

    /**
     * Both branches hide the loader. This closes the connecting loader from the Connected path and
     * the disconnecting loader from the disconnect tap once the grid mode has actually changed.
     */
    private suspend fun onGridModeChanged(state: GridManagerState) {
        VMLog.d(TAG, "Grid mode changed to ${state.mode}")
        when(state.mode) {
            PREPARE -> {
                dialogs.hideLoader()
                dialogs.showPrepareModeEnabledToast()
            }
            CONTROLLER -> {
                dialogs.hideLoader()
                dialogs.showControllerModeEnabledToast()
            }
        }
    }

    private suspend fun onControllerConnectionStateChanged(state: ConnectionState) {
        // Snapshot taken before launching, so Connecting and Connected are judged against the
        // auto-connect state at the time the connection state arrived.
        val currentAutoConnectState = autoConnectUseCase.autoConnectState.value

        // The work runs in a new coroutine, so the collector is not held up while loaders,
        // tracking or mode switches are in progress.
        viewModelScope.launch {
            when (state) {
                Disconnected -> {
                    tracker.sendConnectToDesktop(ConnectionStep.Disconnected)
                }
                Connecting -> {
                    if (currentAutoConnectState == Enabled) {
                        // Connecting shows a loader only while auto-connect is Enabled. If the
                        // loader invokes this lambda, the loader is hidden and the grid falls back
                        // to prepare mode, which also disables auto-connect.
                        dialogs.showConnectingLoader {
                            dialogs.hideLoader()
                            viewModelScope.launch {
                                switchToPrepareMode()
                            }
                        }
                    }
                }
                Connected -> {
                    if (currentAutoConnectState == Enabled) {
                        // The desktop version is whatever the version use case's flow holds at
                        // this moment.
                        tracker.sendConnectToDesktop(ConnectionStep.Success, desktopVersion = getDesktopAppVersionUseCase().value)

                        dialogs.hideLoader()
                        // Setting CONTROLLER here makes the grid collector fire, so the
                        // controller-mode toast follows this step.
                        switchToControllerMode()
                    }
                }
            }
        }
    }

    /**
     * Disabled falls back to prepare mode. Enabled does nothing, because the loader and the mode
     * switch are driven by connection states. Every error hides the loader, records the error
     * type, shows a dialog and ends in prepare mode. Only one dialog result additionally opens the
     * connection guide.
     */
    private suspend fun onControllerAutoConnectStateChanged(state: AutoConnectState) {
        viewModelScope.launch {
            when (state) {
                is Disabled -> {
                    switchToPrepareMode()
                }
                is Enabled -> {}
                is AutoConnectState.Error -> {
                    dialogs.hideLoader()
                    when (state) {
                        AutoConnectState.Error.WifiOff -> {
                            tracker.sendConnectToDesktop(ConnectionStep.Error, error = ConnectionStepErrorType.WifiOff)

                            // Here the guide opens on a Negative result, whereas every other error
                            // branch below opens it on Positive.
                            when (dialogs.showWifiOffErrorDialog()) {
                                is Negative -> {
                                    // Prepare mode is set before navigating. Auto-connect is then
                                    // disabled and the grid is no longer CONTROLLER, so the
                                    // beginControllerConnection call at the end of the guide is
                                    // not rejected by its mode check.
                                    switchToPrepareMode()
                                    navigateToConfigureConnection()
                                }
                                else -> switchToPrepareMode()
                            }
                        }
                        AutoConnectState.Error.NetworkMismatch -> {
                            tracker.sendConnectToDesktop(ConnectionStep.Error, error = ConnectionStepErrorType.NetworkMismatch)

                            when (dialogs.showNetworkMismatchErrorDialog()) {
                                is Positive -> {
                                    switchToPrepareMode()
                                    navigateToConfigureConnection()
                                }
                                else -> switchToPrepareMode() // We switch to prepare mode regardless.
                            }
                        }
                        // CannotConnect, FetchData and ConnectionError all show the same timeout
                        // dialog and differ only in the error type sent to the tracker.
                        AutoConnectState.Error.CannotConnect -> {
                            tracker.sendConnectToDesktop(ConnectionStep.Error, error = ConnectionStepErrorType.CannotConnect)

                            when (dialogs.showTimeoutConnectionErrorDialog()) {
                                is Positive -> {
                                    switchToPrepareMode()
                                    navigateToConfigureConnection()
                                }
                                else -> switchToPrepareMode() // We switch to prepare mode regardless.
                            }
                        }
                        AutoConnectState.Error.FetchData -> {
                            tracker.sendConnectToDesktop(ConnectionStep.Error, error = ConnectionStepErrorType.FetchData)

                            when (dialogs.showTimeoutConnectionErrorDialog()) {
                                is Positive -> {
                                    switchToPrepareMode()
                                    navigateToConfigureConnection()
                                }
                                else -> switchToPrepareMode() // We switch to prepare mode regardless.
                            }
                        }
                        AutoConnectState.Error.ConnectionError -> {
                            tracker.sendConnectToDesktop(ConnectionStep.Error, error = ConnectionStepErrorType.ConnectionError)

                            when (dialogs.showTimeoutConnectionErrorDialog()) {
                                is Positive -> {
                                    switchToPrepareMode()
                                    navigateToConfigureConnection()
                                }
                                else -> switchToPrepareMode() // We switch to prepare mode regardless.
                            }
                        }
                        AutoConnectState.Error.InvalidVersion -> {
                            tracker.sendConnectToDesktop(ConnectionStep.Error, error = ConnectionStepErrorType.InvalidVersion)

                            when (dialogs.showInvalidVersionErrorDialog()) {
                                is Positive -> {
                                    switchToPrepareMode()
                                    navigateToConfigureConnection()
                                }
                                else -> switchToPrepareMode() // We switch to prepare mode regardless.
                            }
                        }
                        AutoConnectState.Error.UnknownError -> {
                            tracker.sendConnectToDesktop(ConnectionStep.Error, error = ConnectionStepErrorType.UnknownError)

                            when (dialogs.showUnknownConnectionErrorDialog()) {
                                is Positive -> {
                                    switchToPrepareMode()
                                    navigateToConfigureConnection()
                                }
                                else -> switchToPrepareMode() // We switch to prepare mode regardless.
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The loader shown here is hidden by onGridModeChanged once the mode becomes PREPARE. The
     * bottom sheets are closed through the parent MainScreenViewModel.
     */
    private suspend fun onDisconnectFromDesktopButtonTap() {
        dialogs.showDisconnectingLoader()
        mainParentViewModel.hideAllBottomSheets()
        switchToPrepareMode()
    }

    internal suspend fun onToggleDesktopConnectionButtonTap() {
        // The current grid mode decides the meaning of the tap. In PREPARE it connects, either
        // with stored parameters or via the VMForPC screen when none are stored. In CONTROLLER it
        // disconnects.
        when (gridManagerUseCase.state.value.mode) {
            PREPARE -> {
                tracker.sendConnectToDesktop(ConnectionStep.ClickedConnectHome)

                if (connectionParametersUseCase.get() != null) {
                    beginControllerConnection()
                } else {
                    navigateToVMForPc()
                }
            }
            CONTROLLER -> {
                tracker.sendConnectToDesktop(ConnectionStep.ClickedDisconnectHome)

                onDisconnectFromDesktopButtonTap()
            }
        }
    }

    /**
     * Returns false when the grid is already CONTROLLER or no parameters are stored; otherwise it
     * returns whatever enableAutoConnect reports. The mode is not changed here. CONTROLLER comes
     * later, when the connection state reaches Connected with auto-connect Enabled.
     */
    internal suspend fun beginControllerConnection(): Boolean {
        if (gridManagerUseCase.state.value.mode == CONTROLLER) return false
        connectionParametersUseCase.get() ?: return false

        return autoConnectUseCase.enableAutoConnect()
    }

    internal suspend fun switchToControllerMode() {
        gridManagerUseCase.setMode(CONTROLLER)
    }

    /**
     * Called from the Disabled handler as well. In that case disableAutoConnect is invoked again
     * while the auto-connect state is already Disabled.
     */
    internal suspend fun switchToPrepareMode() {
        autoConnectUseCase.disableAutoConnect()
        gridManagerUseCase.setMode(PREPARE)
    }

    suspend fun navigateToConfigureConnection() {
        // A null result returns without any change, as does a result that is not marked
        // configuredSuccessfully.
        val result = navigateToForResultUseCase(ControllerConnectionGuideNavigationRoute.request()) as ControllerScanCodeNavigationRoute.Result?
                ?: return

        if (!result.configuredSuccessfully) return

        val parameters = result.connectionParameters

        // Without parameters nothing is stored and no connection starts. The Boolean returned by
        // beginControllerConnection is not used here.
        if (parameters != null) {
            connectionParametersUseCase.set(parameters)
            beginControllerConnection()
        }
    }

    /**
     * Follows the same result handling as navigateToConfigureConnection but for the VMForPC route,
     * and hands the parameters to connectWithParams.
     */
    private suspend fun navigateToVMForPc() {
        val result = navigateToForResultUseCase(VMForPCScreenNavigationRoute.request()) as ControllerScanCodeNavigationRoute.Result?
                ?: return

        if (!result.configuredSuccessfully) return

        val parameters = result.connectionParameters ?: return

        connectWithParams(parameters)
    }

    internal suspend fun connectWithParams(params: VMControlAPIConnectionParameters) {
        // Parameters are stored before the connection attempt. They stay stored even if
        // beginControllerConnection returns false, for example while in CONTROLLER mode, so the
        // next PREPARE tap reuses them.
        connectionParametersUseCase.set(params)
        beginControllerConnection()
    }
}
