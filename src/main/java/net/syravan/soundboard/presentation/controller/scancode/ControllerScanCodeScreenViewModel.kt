/*
 * Drives a screen that scans a QR code to connect to a desktop app's control API. On start and on
 * return to the foreground it checks camera and local network permissions and then Wi-Fi, and
 * exposes whether the camera may run. On stop and on going to the background it turns the camera
 * off. Scanned text is decoded, matched to an address reachable from this device, switched to the
 * real datasource and checked live, and then handed to the main screen. One atomic flag lets only
 * one connection attempt run at a time across the scan and manual paths; failures and dismissed
 * dialogs clear it. Two dev-menu actions allow a typed-in connection or a mock datasource.
 */
package net.syravan.soundboard.presentation.controller.scancode

import kotlinx.atomicfu.atomic
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.models.controlapi.connection.VMControlAPIConnectionParameters
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.models.loader.LoaderConfig
import net.syravan.soundboard.domain.models.navigation.ControllerScanCodeNavigationRoute
import net.syravan.soundboard.domain.models.navigation.MainScreenNavigationRoute
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.domain.modules.network.toInterfaceAddress
import net.syravan.soundboard.domain.modules.network.toInterfaceAddressSet
import net.syravan.soundboard.domain.modules.platform.IPlatformTools
import net.syravan.soundboard.domain.modules.platform.PermissionType
import net.syravan.soundboard.domain.usecases.controlapi.connection.VMControlAPIAutoConnectUseCase
import net.syravan.soundboard.domain.usecases.controlapi.connection.VMControlAPICheckConnectionUseCase
import net.syravan.soundboard.domain.usecases.controlapi.connection.VMControlAPIDecodeConnectionCodeUseCase
import net.syravan.soundboard.domain.usecases.controlapi.dev.VMControlAPIMockDatasourceStoredParametersUseCase
import net.syravan.soundboard.domain.usecases.controlapi.dev.VMControlAPISwapDatasourceUseCase
import net.syravan.soundboard.domain.usecases.controlapi.get.VMControlAPIGetAppVersionUseCase
import net.syravan.soundboard.domain.usecases.loader.HideLoaderUseCase
import net.syravan.soundboard.domain.usecases.loader.ShowLoaderUseCase
import net.syravan.soundboard.domain.usecases.navigation.PopBackUseCase
import net.syravan.soundboard.domain.usecases.navigation.PopUpToUseCase
import net.syravan.soundboard.domain.usecases.network.CheckWifiEnabledUseCase
import net.syravan.soundboard.domain.usecases.network.GetReachableIPUseCase
import net.syravan.soundboard.domain.usecases.permissions.PermissionsManagerUseCase
import net.syravan.soundboard.domain.usecases.permissions.PermissionsManagerUseCase.PermissionStatus
import net.syravan.soundboard.domain.usecases.platform.IsRunningOnEmulatorUseCase
import net.syravan.soundboard.presentation.common.flow.CStateFlow
import net.syravan.soundboard.presentation.common.flow.cStateFlow
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModel
import net.syravan.soundboard.presentation.controller.ControllerEventTracker
import org.koin.core.annotation.Factory
import org.koin.core.annotation.InjectedParam

/**
 * Koin builds a new instance per injection, with the navigation request passed in as a parameter.
 * `tracker` and `controllerEventTracker` have the same type; the scan flow reports through
 * `tracker`, and permission grants report through `controllerEventTracker`.
 */
@Factory
class ControllerScanCodeScreenViewModel internal constructor(
    @InjectedParam private val navRequest: NavigationRequest<Unit>,
    // Use cases
    private val popBackUseCase: PopBackUseCase,
    private val popUpToUseCase: PopUpToUseCase,
    private val showLoaderUseCase: ShowLoaderUseCase,
    private val hideLoaderUseCase: HideLoaderUseCase,
    // Utils
    private val dialogs: ControllerScanCodeScreenDialogs,
    private val tracker: ControllerEventTracker,
    // Control API
    private val controlAPIDecodeConnectionCodeUseCase: VMControlAPIDecodeConnectionCodeUseCase,
    private val checkWifiEnabledUseCase: CheckWifiEnabledUseCase,
    private val getReachableIPUseCase: GetReachableIPUseCase,
    private val controlAPICheckConnectionUseCase: VMControlAPICheckConnectionUseCase,
    private val controlAPISwapDatasourceUseCase: VMControlAPISwapDatasourceUseCase,
    private val controlAPIMockDatasourceStoredParametersUseCase: VMControlAPIMockDatasourceStoredParametersUseCase,
    // Emulator
    private val isRunningOnEmulatorUseCase: IsRunningOnEmulatorUseCase,
    // Permissions
    private val permissionsManagerUseCase: PermissionsManagerUseCase,
    private val controllerEventTracker: ControllerEventTracker,
    // Platform
    private val platformTools: IPlatformTools,
    // Control api
    private val getDesktopAppVersionUseCase: VMControlAPIGetAppVersionUseCase
) : VMViewModel() {

    /**
     * Set to true by compareAndSet when a scan or manual attempt starts. It is reset to false only
     * on failure or when the manual dialog is dismissed. After a success it stays true, so later
     * scans on this instance are ignored.
     */
    private val verifyingCode = atomic(false)

    /**
     * The screen reads this to decide whether to run the camera preview. It starts false, so the
     * camera stays off until the permission check succeeds.
     */
    private val _cameraEnabled = MutableStateFlow<Boolean>(false)
    val cameraEnabled: CStateFlow<Boolean> = _cameraEnabled.asStateFlow().cStateFlow()

    /**
     * Logs the first step of the connect-to-desktop funnel once, when the view model is created.
     */
    override suspend fun onCreate() {
        tracker.sendConnectToDesktop(ControllerEventTracker.ConnectionStep.ScanCodeScreen)
    }

    /**
     * Runs the checks on every start, not only at creation, so a permission granted in system
     * settings takes effect when the user comes back.
     */
    override suspend fun onStart() {
        initChecks()
    }

    override suspend fun onAppMovedToForeground() {
        initChecks()
    }

    /**
     * Turning the camera flag off on stop and on background lets `initChecks` turn it back on when
     * the screen returns.
     */
    override suspend fun onStop() {
        disableCamera()
    }

    override suspend fun onAppMovedToBackground() {
        disableCamera()
    }

    // region initChecks

    private suspend fun initChecks(): Boolean {
        // `&&` short-circuits, so Wi-Fi is checked only after both permissions pass. Callers
        // ignore the returned Boolean; the effects are the camera flag, the dialogs and any
        // navigation.
        return checkPermissions() && checkWifiEnabled()
    }

    private fun enableCamera() {
        // On an emulator the flag stays false, so no preview starts there. Permission handling
        // still runs as usual.
        if (isRunningOnEmulatorUseCase()) {
            VMLog.w(TAG, "Running on emulator. Camera disabled")
            return
        }
        _cameraEnabled.value = true
    }

    private fun disableCamera() {
        _cameraEnabled.value = false
    }

    /**
     * Camera comes first, then local network. A denial of either ends the check with false, so the
     * second permission is never asked for after a camera denial. The camera turns on as soon as
     * its permission is granted, even if local network is denied afterwards.
     */
    private suspend fun checkPermissions(): Boolean {

        // Reads the current status first, so the system prompt appears only when the permission is
        // not already granted.
        when (permissionsManagerUseCase.camera.value) {

            PermissionStatus.Granted -> {
                // Ok
                enableCamera()
            }

            else -> {
                // Request
                when (permissionsManagerUseCase.requestPermission(PermissionType.CAMERA)) {

                    PermissionStatus.Granted -> {
                        controllerEventTracker.sendConnectToDesktop(
                            ControllerEventTracker.ConnectionStep.AllowCameraClicked
                        )
                        enableCamera()
                    }

                    // After a denial, the user either goes to the app settings, and the next
                    // `onStart` or foreground runs the checks again, or leaves this screen through
                    // `popBackUseCase`.
                    PermissionStatus.Denied -> {
                        // Go to settings
                        val result = dialogs.showPermissionInfoDialog(PermissionType.CAMERA)
                        when (result) {
                            is DialogResult.UserInteracted.Positive -> {
                                // Open settings
                                platformTools.openAppSettings {}
                            }

                            else -> {
                                // Go back
                                popBackUseCase()
                            }
                        }
                        // Returning here skips the local network check and the Wi-Fi check.
                        return false
                    }
                }
            }
        }

        // Same pattern as the camera check, but no flag is set on success. This permission only
        // has to be granted before connecting.
        when (permissionsManagerUseCase.localNetwork.value) {

            PermissionStatus.Granted -> {
                // Ok
            }

            else -> {
                // Request
                when (permissionsManagerUseCase.requestPermission(PermissionType.LOCAL_NETWORK)) {

                    PermissionStatus.Granted -> {
                        controllerEventTracker.sendConnectToDesktop(
                            ControllerEventTracker.ConnectionStep.AllowLocalNetworkClicked
                        )
                        // Ok
                    }

                    // Negative, dismissed or any other dialog result pops back, the same as the
                    // camera branch.
                    PermissionStatus.Denied -> {
                        // Go to settings
                        val result = dialogs.showPermissionInfoDialog(PermissionType.LOCAL_NETWORK)
                        when (result) {
                            is DialogResult.UserInteracted.Positive -> {
                                // Open settings
                                platformTools.openAppSettings {}
                            }

                            else -> {
                                // Go back
                                popBackUseCase()
                            }
                        }
                        return false
                    }
                }
            }
        }

        return true
    }


    /**
     * Shows the Wi-Fi dialog but stays on the screen. The Wi-Fi check in `validateConnection`
     * catches the case again at connect time.
     */
    private suspend fun checkWifiEnabled(): Boolean {
        return if (checkWifiEnabledUseCase()) {
            true
        } else {
            dialogs.showWifiOffErrorDialog()
            false
        }

    }

    // endregion

    // region Controls

    fun onQRCodeScanned(content: String) {
        // The camera can report the same code many times. Only the call that flips the flag from
        // false to true goes on; the others return at once.
        if (!verifyingCode.compareAndSet(
                expect = false,
                update = true
            )
        ) return // Prevent multiple calls

        viewModelScope.launch {
            try {
                showLoaderUseCase(LoaderConfig(title = Lokalise.controllerLoaderCheckingTitle))
                tracker.sendConnectToDesktop(ControllerEventTracker.ConnectionStep.ScanQRCode)
                // Throws for unreadable content, for no reachable address, for Wi-Fi off or for a
                // failed live check. Each lands in the catch below.
                val parameters = validateConnection(content)
                // Reads the desktop version after validation has switched to the real datasource
                // and confirmed the connection, and sends it with the success event.
                val desktopAppVersion = getDesktopAppVersionUseCase().value
                tracker.sendConnectToDesktop(ControllerEventTracker.ConnectionStep.Success,
                    desktopVersion = desktopAppVersion)

                // Navigates back to the main screen with the validated parameters as the result.
                // The false argument is passed through to `popUpToUseCase` as it stands.
                popUpToUseCase(
                    MainScreenNavigationRoute.request(),
                    false,
                    ControllerScanCodeNavigationRoute.Result(true, parameters)
                )
                hideLoaderUseCase()
            } catch (e: Exception) {
                VMLog.w(TAG, "onQRCodeScanned() -> Exception = $e")
                hideLoaderUseCase()
                // Clearing the flag lets the next scanned frame start a new attempt once the error
                // dialog is handled.
                verifyingCode.value = false

                // Each known exception type maps to its own tracking error type and dialog.
                // Anything else, including `AutoConnectException.ConnectionError`, is reported as
                // a generic connection error.
                when (e) {
                    is VMControlAPIDecodeConnectionCodeUseCase.DecodeConnectionCodeException -> {
                        tracker.sendConnectToDesktop(
                            ControllerEventTracker.ConnectionStep.Error,
                            ControllerEventTracker.ConnectionStepErrorType.InvalidQRCode
                        )
                        dialogs.showInvalidCodeErrorDialog()
                    }
                    is VMControlAPIAutoConnectUseCase.AutoConnectException.WifiOff -> {
                        tracker.sendConnectToDesktop(
                            ControllerEventTracker.ConnectionStep.Error,
                            ControllerEventTracker.ConnectionStepErrorType.WifiOff
                        )
                        dialogs.showWifiOffErrorDialog()
                    }
                    is VMControlAPIAutoConnectUseCase.AutoConnectException.NetworkMismatch -> {
                        tracker.sendConnectToDesktop(
                            ControllerEventTracker.ConnectionStep.Error,
                            ControllerEventTracker.ConnectionStepErrorType.NetworkMismatch
                        )
                        dialogs.showNetworkMismatchErrorDialog()
                    }
                    else -> {
                        tracker.sendConnectToDesktop(
                            ControllerEventTracker.ConnectionStep.Error,
                            ControllerEventTracker.ConnectionStepErrorType.ConnectionError
                        )
                        dialogs.showConnectionErrorDialog()
                    }
                }
            }
        }
    }

    /**
     * The dialog call runs in a coroutine, so this can be called from a non-suspending camera
     * callback.
     */
    fun onQRCodeScanError() {
        VMLog.e(TAG, "onQRCodeScanError()")
        viewModelScope.launch {
            dialogs.showScanQRErrorDialog()
        }
    }

    /**
     * Called without a coroutine. It shows a toast asking the user to hold still, and leaves the
     * verification flag and camera state unchanged.
     */
    fun onQRCodeFoundWithErrors() {
        dialogs.showStaySteadyToast()
    }

    /**
     * The pop back is called only after `showCameraErrorDialog` returns, so the user sees the
     * error before the screen closes.
     */
    fun onCameraInitError() {
        VMLog.e(TAG, "onCameraInitError()")
        viewModelScope.launch {
            dialogs.showCameraErrorDialog()
            popBackUseCase()
        }
    }

    // endregion

    // region Auto connection

    @Throws(
        VMControlAPIDecodeConnectionCodeUseCase.DecodeConnectionCodeException::class,
        VMControlAPIAutoConnectUseCase.AutoConnectException::class
    )
    /**
     * First of three overloads chained by type: raw text is decoded, the decoded addresses become
     * a reachable address, and the assembled parameters are checked live. Decoding errors come
     * straight from the decode use case.
     */
    private suspend fun validateConnection(codeContent: String): VMControlAPIConnectionParameters {
        return validateConnection(
            decodedParameters = controlAPIDecodeConnectionCodeUseCase(input = codeContent)
        )
    }

    /**
     * The decoded payload may list several desktop addresses. `getReachableIPUseCase` picks one
     * this device can reach and returns null if none fits, which is reported as a network
     * mismatch. The address it returns, not the raw payload list, goes into the connection
     * parameters.
     */
    private suspend fun validateConnection(
        decodedParameters: VMControlAPIDecodeConnectionCodeUseCase.DecodedParameters
    ): VMControlAPIConnectionParameters {
        // Check if the device is connected to any of the provided addresses
        val address = getReachableIPUseCase(
            desktopInterfaces = decodedParameters.ipAddresses.toInterfaceAddressSet()
        ) ?: throw VMControlAPIAutoConnectUseCase.AutoConnectException.NetworkMismatch()

        val connectionParameters = VMControlAPIConnectionParameters(
            protocol = decodedParameters.protocol,
            interfaceAddress = address,
            port = decodedParameters.port,
            path = decodedParameters.path,
            hostname = decodedParameters.hostname
        )

        return validateConnection(connectionParameters)
    }

    /**
     * The final step, shared by the scan path and the manual dev-menu path.
     */
    private suspend fun validateConnection(
        params: VMControlAPIConnectionParameters
    ): VMControlAPIConnectionParameters {

        // Switches to the real datasource and turns the mock flag off before the checks. The
        // switch is not undone if a check then fails, so an earlier mock setup is dropped by any
        // attempt that reaches this point.
        controlAPISwapDatasourceUseCase.swapToRealDatasource()
        controlAPIMockDatasourceStoredParametersUseCase.isEnabled = false

        // Wi-Fi is checked again here because it may have been turned off since `initChecks`. If
        // it is off, the live connection check is not attempted.
        if (!checkWifiEnabledUseCase()) throw VMControlAPIAutoConnectUseCase.AutoConnectException.WifiOff()
        if (!controlAPICheckConnectionUseCase.invoke(params)) throw VMControlAPIAutoConnectUseCase.AutoConnectException.ConnectionError()

        return params
    }

    // endregion

    // region Dev menu

    fun onManualConnectionButtonTap() {
        // In builds without the dev menu, the tap does nothing.
        if (!VMBuildConfig.ENVIRONMENT.devMenuAvailable) return // Not available

        // Shares the flag with the scan path, so a QR code scanned while the manual dialog is open
        // is ignored.
        if (!verifyingCode.compareAndSet(
                expect = false,
                update = true
            )
        ) return // Prevent multiple calls

        viewModelScope.launch {

            // A null result, any non-Positive interaction, or data of the wrong type all end in
            // the `run` block. It clears the flag and ends the coroutine without showing the
            // loader.
            val result = dialogs
                .showManualConnectionDialog()
                ?.let {
                    if (it !is DialogResult.UserInteracted.Positive) null
                    else it.data as? DialogConfig.ControllerManualConnection.Result
                }
                ?: run {
                    // Dialog dismissed: allow a new attempt
                    verifyingCode.value = false
                    return@launch
                }

            try {
                showLoaderUseCase(LoaderConfig(title = Lokalise.controllerLoaderCheckingTitle))

                // The typed IP is converted here inside the try, so an exception from
                // `toInterfaceAddress` is caught and shown as a generic connection error. Unlike
                // the scan path, this skips the reachable-address matching and uses the address as
                // typed.
                val params = VMControlAPIConnectionParameters(
                    protocol = result.protocol,
                    interfaceAddress = result.ip.toInterfaceAddress(),
                    port = result.port,
                    path = result.path,
                    hostname = result.hostname
                )

                val connectionParameters = validateConnection(params)

                // This path pops back to the previous screen with the result, rather than popping
                // up to the main screen like the scan path. It also sends no tracking events.
                popBackUseCase(
                    result = ControllerScanCodeNavigationRoute.Result(true, connectionParameters)
                )

                hideLoaderUseCase()
            } catch (e: Exception) {
                VMLog.w(TAG, "onManualConnectionButtonTap() -> Exception = $e")
                hideLoaderUseCase()
                verifyingCode.value = false

                // The decode branch is kept in the same form as the scan handler. Only the
                // exceptions thrown by `validateConnection(params)` or by the address conversion
                // reach this point.
                when (e) {
                    is VMControlAPIDecodeConnectionCodeUseCase.DecodeConnectionCodeException -> {
                        dialogs.showInvalidCodeErrorDialog()
                    }
                    is VMControlAPIAutoConnectUseCase.AutoConnectException.WifiOff -> {
                        dialogs.showWifiOffErrorDialog()
                    }
                    is VMControlAPIAutoConnectUseCase.AutoConnectException.NetworkMismatch -> {
                        dialogs.showNetworkMismatchErrorDialog()
                    }
                    else -> {
                        dialogs.showConnectionErrorDialog()
                    }
                }
            }
        }
    }

    /**
     * Does not use `verifyingCode`, so it works even after a successful scan has left the flag
     * set. It switches to the mock datasource, enables the mock's stored parameters, and returns
     * fixed connection parameters as a successful result.
     */
    fun onMockDatasourceButtonTap() {
        if (!VMBuildConfig.ENVIRONMENT.devMenuAvailable) return // Not available

        viewModelScope.launch {
            try {
                controlAPISwapDatasourceUseCase.swapToMockDatasource()
                controlAPIMockDatasourceStoredParametersUseCase.isEnabled = true

                popBackUseCase(
                    result = ControllerScanCodeNavigationRoute.Result(
                        configuredSuccessfully = true,
                        connectionParameters = VMControlAPIConnectionParameters(
                            protocol = "ws",
                            interfaceAddress = "192.168.1.1/24".toInterfaceAddress(),
                            port = 59129,
                            path = "/v1/",
                            hostname = "mockDatasource"
                        )
                    )
                )
            } catch (e: Exception) {
                // A failure is only logged. No dialog is shown and the screen stays open.
                VMLog.e(TAG, "onMockDatasourceButtonTap() -> Exception = $e")
            }
        }
    }

    companion object {
        /**
         * The log tag used by every `VMLog` call in this class.
         */
        private const val TAG = "ControllerScanCodeScreenViewModel"
    }

    // endregion
}
