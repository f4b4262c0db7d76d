/*
 * Runs a realtime audio engine on top of a devices manager and a realtime manager. It sets them
 * up, picks input and output devices, starts, stops or restarts the engine in a chosen mode, and
 * exposes the engine's state as flows. initialize and destroy bracket the session. tryEnable and
 * tryDisable choose a mode and switch the engine, all under one mutex. Mode choice tries
 * INPUT_OUTPUT first and then ONLY_OUTPUT, checking the grid mode, mic permission and device
 * availability. Device choice ranks USB first, then wired, then non-SCO Bluetooth, then the
 * built-in device. realtimeMode records the mode of the engine this class started, and is cleared
 * on every stop path.
 */
package net.syravan.soundboard.domain.usecases.usdk

import kotlinx.atomicfu.atomic
import kotlinx.atomicfu.update
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.syravan.kmm.usdkwrapper.devicesmanager.VMAudioDevice
import net.syravan.kmm.usdkwrapper.devicesmanager.VMAudioDeviceType
import net.syravan.kmm.usdkwrapper.devicesmanager.VMAudioDevicesCollection
import net.syravan.kmm.usdkwrapper.devicesmanager.VMAudioDevicesManager
import net.syravan.kmm.usdkwrapper.realtime.VMRealtimeManager
import net.syravan.kmm.usdkwrapper.realtime.VMRealtimeManagerException
import net.syravan.kmm.usdkwrapper.realtime.VMRealtimeManagerHandler
import net.syravan.soundboard.domain.models.usdk.VMRealtimeDongleModel
import net.syravan.soundboard.domain.models.usdk.VMRealtimeMode
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.platform.IPlatformTools
import net.syravan.soundboard.domain.modules.platform.PermissionType
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerMode
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerState
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerUseCase
import net.syravan.soundboard.domain.usecases.permissions.PermissionsManagerUseCase
import net.syravan.soundboard.domain.utils.mapState
import org.koin.core.annotation.Single

@Single
class SyravanUSDKRealtimeManagerUseCase(
    private val devicesManager: VMAudioDevicesManager,
    private val realtimeManager: VMRealtimeManager,
    private val platformTools: IPlatformTools,
    private val gridManagerUseCase: GridManagerUseCase,
    private val permissionsManagerUseCase: PermissionsManagerUseCase,
    private val voiceLoaderUseCase: SyravanUSDKVoiceLoaderUseCase,
    private val audioSettingsUseCase: SyravanUSDKAudioSettingsUseCase
) : VMRealtimeManagerHandler {

    /**
     * The observers object receives this use case itself along with the same managers. initialize
     * starts its manager observers and destroy tears them down. startRealtime and stopRealtime
     * start and clear its running observers.
     */
    private val observers =
        SyravanUSDKRealtimeManagerObservers(
            realtimeManagerUseCase = this,
            realtimeManager = realtimeManager,
            gridManagerUseCase = gridManagerUseCase,
            permissionsManagerUseCase = permissionsManagerUseCase,
            platformTools = platformTools,
            devicesManager = devicesManager,
            voiceLoaderUseCase = voiceLoaderUseCase
        )

    // Managers initialization
    private val initialized = atomic(false)
    /**
     * Guards initialize, destroy, tryEnable, tryDisable and the unexpected-close recovery, so
     * lifecycle and start/stop steps never interleave. A kotlinx Mutex is not reentrant.
     * tryDoStart, tryDoStop and tryDoRestart take no lock, so they must be called by a holder and
     * must never call the locking entry points.
     */
    internal val mutex = Mutex()
    /**
     * This is a var because destroy cancels it and initialize replaces a cancelled one. Coroutines
     * launched from onRealtimeStreamClosedUnexpectedly use whichever scope is current at that
     * moment.
     */
    private var coroutineScope = CoroutineScope(Dispatchers.Default)

    // Track common bad performance issues

    internal val _currentVoiceHasBadPerformance: MutableStateFlow<Boolean> =
        MutableStateFlow(false)
    /**
     * Read-only view of the internal flow. Nothing in this class writes the mutable side.
     */
    val currentVoiceHasBadPerformance =
        _currentVoiceHasBadPerformance.asStateFlow()

    // Realtime manager stats
    val stats = realtimeManager.stats

    /**
     * Passed straight through from the voice loader.
     */
    val currentVoice = voiceLoaderUseCase.currentVoice

    // Realtime session tracking
    val session = realtimeManager.session

    /**
     * null whenever no engine started by this use case is running. It is set only after a
     * successful start and cleared by every successful stop, by destroy and by an unexpected
     * close.
     */
    private val _realtimeMode: MutableStateFlow<VMRealtimeMode?> =
        MutableStateFlow(null)
    val realtimeMode: StateFlow<VMRealtimeMode?> =
        _realtimeMode.asStateFlow()

    // Dongle model
    @OptIn(ExperimentalCoroutinesApi::class)
    val dongleModel =
        realtimeManager.session.mapState(coroutineScope) { session ->
            session?.let { VMRealtimeDongleModel.fromSession(it) }
        }

    // Realtime background
    private val _enabled =
        MutableStateFlow(false)
    /**
     * Only a flag. Flipping it starts or stops nothing here. The unexpected-close handler reads it
     * to decide whether to bring the engine back.
     */
    val enabled: StateFlow<Boolean> =
        _enabled.asStateFlow()

    /**
     * Returns true both on a fresh successful setup and when already initialized. It returns false
     * only when setupRealtime fails, in which case observers and audio settings are left
     * untouched.
     */
    suspend fun initialize(): Boolean =
        mutex.withLock {
            // getAndSet claims initialization in one step. A second call, even after the first one
            // completes, falls through to the warning.
            if (!initialized.getAndSet(true)) {
                // A destroy cancelled the scope; a new one carries the restarts of this session.
                if (!coroutineScope.isActive) coroutineScope = CoroutineScope(Dispatchers.Default)
                if (!setupRealtime()) {
                    VMLog.e(
                        TAG,
                        "Cannot setup realtime"
                    )

                    // Dropping the flag back to false lets a later initialize retry the setup.
                    initialized.update { false }

                    return false
                }

                // Manager observers start only once both managers are initialized and this object
                // is registered as the handler.
                observers.initManagerObservers()

                audioSettingsUseCase.initialize()

                initialized.update { true }

                return true
            }

            VMLog.w(
                TAG,
                "initialize() -> Already initialized"
            )

            // Being already initialized counts as success for callers.
            return true
        }

    /**
     * Order matters: stop the engine, clear the mode, destroy the managers, then drop the
     * observers and audio settings, cancel the scope, and clear the flag last. When not
     * initialized it only logs a warning and changes nothing.
     */
    suspend fun destroy(): Unit =
        mutex.withLock {
            if (initialized.value) {
                // destroyRealtime runs whatever stopRealtime reports.
                stopRealtime()

                _realtimeMode.update { null }

                destroyRealtime()
            } else {
                VMLog.w(
                    TAG,
                    "destroy() -> Not initialized"
                )

                return
            }

            observers.destroyManagerObservers()

            audioSettingsUseCase.destroy()

            // Cancelling the scope stops dongleModel from following session after destroy, for good:
            // it was built on this scope. A later initialize makes a new scope for the restarts.
            coroutineScope.cancel()

            // Cleared last and still under the lock. An initialize waiting on the mutex therefore
            // sees false, finds the scope cancelled, and builds a new one.
            initialized.update { false }
        }

    /**
     * Returns true only when the flag actually changes, and false if it was already enabled.
     */
    fun enable(): Boolean {
        if (!_enabled.value) {
            _enabled.update { true }

            return true
        }

        return false
    }

    /**
     * Mirror of enable: returns true only on a real change from enabled to disabled.
     */
    fun disable(): Boolean {
        if (_enabled.value) {
            _enabled.update { false }

            return true
        }

        return false
    }

    /**
     * Starts, or restarts, the engine in the preferred mode. Returns whatever the restart attempt
     * reports.
     */
    internal suspend fun tryEnable(): Boolean {
        VMLog.d(TAG, "Realtime manager enabled changed -> true")
        // Serialize with the other realtime manager operations. The preferred mode is read inside
        // the lock, so the restart uses the state at that moment.
        return mutex.withLock {
            // The mode depends on the grid state, mic permission and the current device list, all
            // read at this moment.
            val preferredMode = getAutoPreferredMode()
            tryDoRestart(preferredMode)
        }
    }

    /**
     * Stops the engine. Returns whatever the stop attempt reports.
     */
    internal suspend fun tryDisable(): Boolean {
        VMLog.d(TAG, "Realtime manager enabled changed -> false")
        // Takes the same lock as tryEnable, so a stop cannot land in the middle of a restart.
        return mutex.withLock {
            tryDoStop()
        }
    }

    /**
     * The realtime manager has already stopped the engine when this arrives. The running observers
     * and the mode are cleared as a stop through this use case would do, and while realtime is
     * enabled the engine is started again in the preferred mode.
     */
    override fun onRealtimeStreamClosedUnexpectedly() {
        VMLog.w(TAG, "Realtime stream closed unexpectedly")
        // The callback is not suspending, but the mutex needs a coroutine. If destroy cancelled
        // the scope and no initialize replaced it, the launched block does not run at all.
        coroutineScope.launch {
            mutex.withLock {
                observers.clearRunningObservers()
                _realtimeMode.update { null }

                if (_enabled.value) {
                    // When the manager reports no session, tryDoRestart skips its stop and goes
                    // straight to tryDoStart with freshly picked devices.
                    tryDoRestart(getAutoPreferredMode())
                }
            }
        }
    }

    /**
     * Any exception from the managers turns into false, which makes initialize roll its flag back.
     */
    private suspend fun setupRealtime(): Boolean {
        try {
            devicesManager.initialize(
                listBluetoothDevices = REALTIME_ALLOW_BLUETOOTH_DEVICES
            )

            realtimeManager.initialize()

            // Unexpected stream closes come back through onRealtimeStreamClosedUnexpectedly.
            realtimeManager.handler = this

            // Output is capped at two channels and input at one.
            realtimeManager.setMaxOutputChannelsCount(2)

            realtimeManager.setMaxInputChannelsCount(1)

            realtimeManager.setUSDKConversionEnabled(true)

            return true
        } catch (exception: Exception) {
            VMLog.e(
                TAG,
                "Cannot setup realtime -> Exception = $exception"
            )

            return false
        }
    }

    /**
     * The devices manager is destroyed first. If it throws, the realtime manager is not destroyed
     * and false is returned.
     */
    private suspend fun destroyRealtime(): Boolean {
        try {
            devicesManager.destroy()

            realtimeManager.destroy()

            return true
        } catch (exception: Exception) {
            VMLog.e(
                TAG,
                "Cannot destroy realtime -> Exception = $exception"
            )

            return false
        }
    }

    /**
     * Returns false without touching realtimeMode when the engine is already running. Devices come
     * from the current snapshot. After the attempt the mode is recorded on success, or set to null
     * on failure.
     */
    internal suspend fun tryDoStart(mode: VMRealtimeMode): Boolean {
        val started = realtimeManager.isRunning.value

        if (started) {
            return false
        }

        VMLog.d(
            TAG,
            "tryDoStart(mode = $mode)"
        )

        val devices = devicesManager.devices.value

        val modeDevices = getRealtimeDevices(mode, devices)

        if (modeDevices == null) {
            VMLog.e(
                TAG,
                "Cannot start realtime -> Devices not available"
            )

            return false
        }

        val (inputDevice, outputDevice) = modeDevices

        val success = startRealtime(inputDevice, outputDevice)

        // startRealtime also reports true on AlreadyRunning, so in that case this mode is recorded
        // for an engine that was started earlier.
        _realtimeMode.update { if (success) mode else null }

        return success
    }

    /**
     * Returns false when nothing is running. A failed stop keeps the previous realtimeMode.
     */
    internal suspend fun tryDoStop(): Boolean {
        val started = realtimeManager.isRunning.value

        if (!started) {
            return false
        }

        VMLog.d(
            TAG,
            "tryDoStop()"
        )

        val success = stopRealtime()

        if (success) {
            _realtimeMode.update { null }
        }

        return success
    }

    /**
     * Devices are compared by id. Example: the session runs mic id A into USB id B, and the new
     * pick is also A and B, so it returns true without touching the engine. If the new mode is
     * ONLY_OUTPUT, the new input is null against A, so the engine is stopped and restarted.
     */
    internal suspend fun tryDoRestart(mode: VMRealtimeMode): Boolean {
        VMLog.d(
            TAG,
            "tryDoRestart(mode = $mode)"
        )

        val modeDevices = getRealtimeDevices(mode)

        if (modeDevices == null) {
            VMLog.e(
                TAG,
                "Cannot restart realtime -> Devices not available"
            )

            return false
        }

        val (newInputDevice, newOutputDevice) = modeDevices

        val currentSession = realtimeManager.session.value

        val currentInputDevice = currentSession?.route?.inputDevice
        val currentOutputDevice = currentSession?.route?.outputDevice

        // A session present means the engine is treated as started, independent of isRunning.
        val started = currentSession != null

        // For ONLY_OUTPUT both sides can be null, and null == null counts as the same input.
        val inputDevicesSame = currentInputDevice?.id == newInputDevice?.id
        val outputDevicesSame = currentOutputDevice?.id == newOutputDevice.id

        if (started && inputDevicesSame && outputDevicesSame) {
            return true
        }

        // With no session there is nothing to stop, so the stop step counts as a success.
        val stopResult = if (started) tryDoStop() else true

        // Boolean and is not short-circuiting, so tryDoStart runs even after a failed stop. That
        // start then sees isRunning true and returns false, so the restart reports false.
        return stopResult and tryDoStart(mode)
    }

    /**
     * A null inputDevice means output only. On AlreadyRunning the exception is thrown before
     * initRunningObservers, so that path reports success without starting the running observers.
     */
    private suspend fun startRealtime(inputDevice: VMAudioDevice?, outputDevice: VMAudioDevice): Boolean {
        try {
            VMLog.d(
                TAG,
                "startRealtime(inputDevice = $inputDevice, outputDevice = $outputDevice)"
            )

            realtimeManager.startRealtime(inputDevice, outputDevice)

            observers.initRunningObservers()

            return true
        } catch (exception: Exception) {
            if (exception is VMRealtimeManagerException.AlreadyRunning) {
                VMLog.w(
                    TAG,
                    "Realtime engine already running"
                )

                return true
            }

            VMLog.e(
                TAG,
                "Cannot start realtime -> Exception = $exception"
            )

            return false
        }
    }

    /**
     * On NotRunning the exception comes before clearRunningObservers, so that path reports success
     * but leaves the running observers in place.
     */
    private suspend fun stopRealtime(): Boolean {
        try {
            VMLog.d(
                TAG,
                "stopRealtime()"
            )

            realtimeManager.stopRealtime()

            observers.clearRunningObservers()

            return true
        } catch (exception: Exception) {
            if (exception is VMRealtimeManagerException.NotRunning) {
                VMLog.w(
                    TAG,
                    "Realtime engine already stopped"
                )

                return true
            }

            VMLog.e(
                TAG,
                "Cannot stop realtime -> Exception = $exception"
            )

            return false
        }
    }

    /**
     * Returns the pair with a null input for ONLY_OUTPUT. It returns null when the mode needs
     * input and mic permission is missing, when no input device is found, or when no output device
     * is found. Permission is checked before any device lookup.
     */
    private suspend fun getRealtimeDevices(
        mode: VMRealtimeMode,
        devices: VMAudioDevicesCollection = devicesManager.devices.value
    ): Pair<VMAudioDevice?, VMAudioDevice>? {
        var inputDevice: VMAudioDevice? = null

        // Example: ONLY_OUTPUT skips this block entirely, so permission is never asked for.
        if (isInputDeviceRequired(mode)) {
            if (!isMicPermissionGranted()) {
                VMLog.e(
                    TAG,
                    "Cannot start realtime -> Mic permission not granted"
                )

                return null
            }

            inputDevice = getInputDevice(devices.inputDevices, mode)

            if (inputDevice == null) {
                VMLog.e(
                    TAG,
                    "Cannot find input device in ${devices.inputDevices}"
                )

                return null
            }
        }

        val outputDevice = getOutputDevice(devices.outputDevices, mode)

        if (outputDevice == null) {
            VMLog.e(
                TAG,
                "Cannot find output device in ${devices.outputDevices}"
            )

            return null
        }

        return inputDevice to outputDevice
    }

    /**
     * In CONTROLLER grid mode only ONLY_OUTPUT passes. Otherwise INPUT_OUTPUT passes only with mic
     * permission, and ONLY_OUTPUT always passes.
     */
    private suspend fun doesModeComplyLogicConstraints(
        mode: VMRealtimeMode,
        gridState: GridManagerState = gridManagerUseCase.state.value
    ): Boolean {
        return when (gridState.mode) {
            GridManagerMode.CONTROLLER -> {
                mode == VMRealtimeMode.ONLY_OUTPUT
            }

            else -> {
                when (mode) {
                    VMRealtimeMode.INPUT_OUTPUT -> {
                        isMicPermissionGranted()
                    }

                    VMRealtimeMode.ONLY_OUTPUT -> {
                        true
                    }
                }
            }
        }
    }

    /**
     * Checks device presence only. Permission and grid mode are covered by
     * doesModeComplyLogicConstraints.
     */
    private fun doesModeHasAllDevicesAvailable(
        mode: VMRealtimeMode,
        devices: VMAudioDevicesCollection = devicesManager.devices.value
    ): Boolean {
        val hasInputDevice = run {
            if (isInputDeviceRequired(mode) && getInputDevice(devices.inputDevices, mode) == null) {
                return@run false
            }

            return@run true
        }

        val hasOutputDevice = run {
            // isOutputDeviceRequired is true for every mode, so the output lookup always runs.
            if (isOutputDeviceRequired(mode) && getOutputDevice(
                    devices.outputDevices,
                    mode
                ) == null
            ) {
                return@run false
            }

            return@run true
        }

        return hasInputDevice && hasOutputDevice
    }

    private fun isInputDeviceRequired(mode: VMRealtimeMode) =
        when (mode) {
            VMRealtimeMode.INPUT_OUTPUT -> true
            VMRealtimeMode.ONLY_OUTPUT -> false
        }

    /**
     * Every mode needs an output device.
     */
    private fun isOutputDeviceRequired(mode: VMRealtimeMode) = true

    /**
     * Candidate order sets the preference. Example: in CONTROLLER grid mode, INPUT_OUTPUT fails
     * the logic check, and ONLY_OUTPUT is returned if any output device exists.
     */
    internal suspend fun getAutoPreferredMode(): VMRealtimeMode {
        val candidateModes =
            listOf(
                VMRealtimeMode.INPUT_OUTPUT,
                VMRealtimeMode.ONLY_OUTPUT
            )

        for (candidateMode in candidateModes) {
            if (doesModeComplyLogicConstraints(candidateMode) && doesModeHasAllDevicesAvailable(candidateMode)) {
                return candidateMode
            }
        }

        // Reached when even ONLY_OUTPUT lacks an output device. A following tryDoRestart then
        // fails at device lookup.
        return VMRealtimeMode.ONLY_OUTPUT
    }

    /**
     * A call with no arguments resolves to this overload, which has no defaulted parameters.
     */
    fun isExternalInputAvailable(): Boolean {
        return isExternalInputAvailable(devicesManager.devices.value.inputDevices)
    }

    fun isExternalInputAvailable(
        devices: VMAudioDevicesCollection = devicesManager.devices.value
    ): Boolean {
        return isExternalInputAvailable(devices.inputDevices)
    }

    fun isExternalInputAvailable(
        devices: List<VMAudioDevice> = devicesManager.devices.value.inputDevices
    ): Boolean {
        // The positional false is allowBuiltInMic, so only USB, wired or non-SCO Bluetooth inputs
        // count as external.
        return getInputDevice(false, devices = devices) != null
    }

    fun isExternalOutputAvailable(): Boolean {
        return isExternalOutputAvailable(devicesManager.devices.value.outputDevices)
    }

    fun isExternalOutputAvailable(
        devices: VMAudioDevicesCollection = devicesManager.devices.value
    ): Boolean {
        return isExternalOutputAvailable(devices.outputDevices)
    }

    fun isExternalOutputAvailable(
        devices: List<VMAudioDevice> = devicesManager.devices.value.outputDevices
    ): Boolean {
        // The positional false is allowBuiltInSpeaker, so the built-in speaker never counts as
        // external.
        return getOutputDevice(false, devices = devices) != null
    }

    /**
     * ONLY_OUTPUT yields null whatever the list holds. INPUT_OUTPUT falls back to the built-in mic
     * when nothing better exists.
     */
    internal fun getInputDevice(
        devices: List<VMAudioDevice> = devicesManager.devices.value.inputDevices,
        mode: VMRealtimeMode
    ): VMAudioDevice? {
        return when (mode) {
            VMRealtimeMode.INPUT_OUTPUT -> {
                getInputDevice(
                    allowBuiltInMic = true,
                    allowBluetoothDevices = REALTIME_ALLOW_BLUETOOTH_DEVICES,
                    devices = devices
                )
            }

            VMRealtimeMode.ONLY_OUTPUT -> {
                null
            }
        }
    }

    /**
     * Both modes pick the output the same way, with the built-in speaker as the last resort.
     */
    internal fun getOutputDevice(
        devices: List<VMAudioDevice> = devicesManager.devices.value.outputDevices,
        mode: VMRealtimeMode
    ): VMAudioDevice? {
        return getOutputDevice(
            allowBuiltInSpeaker = true,
            allowBluetoothDevices = REALTIME_ALLOW_BLUETOOTH_DEVICES,
            devices = devices
        )
    }

    /**
     * Tiers are tried in order, and within a tier the first match in list order wins. Example: for
     * the list [BuiltIn.Mic, a Wired device, Usb], Usb is returned even though it is listed last.
     */
    internal fun getInputDevice(
        allowBuiltInMic: Boolean,
        allowBluetoothDevices: Boolean = REALTIME_ALLOW_BLUETOOTH_DEVICES,
        devices: List<VMAudioDevice> = devicesManager.devices.value.inputDevices
    ): VMAudioDevice? {
        val usbInputDevice = devices.firstOrNull { it.deviceType == VMAudioDeviceType.Usb }

        if (usbInputDevice != null) {
            return usbInputDevice
        }

        val wiredInputDevice =
            devices.firstOrNull {
                // Wired is matched by type, so any Wired subtype qualifies. Usb and BuiltIn.Mic
                // are matched by equality.
                it.deviceType is VMAudioDeviceType.Wired
            }

        if (wiredInputDevice != null) {
            return wiredInputDevice
        }

        val bluetoothInputDevice =
            if (allowBluetoothDevices) {
                devices.firstOrNull {
                    val type = it.deviceType

                    // Bluetooth devices qualify except the SCO kind.
                    type is VMAudioDeviceType.Bluetooth && type != VMAudioDeviceType.Bluetooth.SCO
                }
            } else {
                null
            }

        if (bluetoothInputDevice != null) {
            return bluetoothInputDevice
        }

        if (allowBuiltInMic) {
            val builtInInputDevice = devices.firstOrNull { it.deviceType == VMAudioDeviceType.BuiltIn.Mic }

            if (builtInInputDevice != null) {
                return builtInInputDevice
            }
        }

        return null
    }

    /**
     * Same tier order as getInputDevice, with the built-in speaker in place of the built-in mic.
     */
    internal fun getOutputDevice(
        allowBuiltInSpeaker: Boolean,
        allowBluetoothDevices: Boolean = REALTIME_ALLOW_BLUETOOTH_DEVICES,
        devices: List<VMAudioDevice> = devicesManager.devices.value.outputDevices
    ): VMAudioDevice? {
        val usbOutputDevice = devices.firstOrNull { it.deviceType == VMAudioDeviceType.Usb }

        if (usbOutputDevice != null) {
            return usbOutputDevice
        }

        val wiredOutputDevice =
            devices.firstOrNull {
                it.deviceType is VMAudioDeviceType.Wired
            }

        if (wiredOutputDevice != null) {
            return wiredOutputDevice
        }

        val bluetoothOutputDevice =
            if (allowBluetoothDevices) {
                devices.firstOrNull {
                    val type = it.deviceType

                    type is VMAudioDeviceType.Bluetooth && type != VMAudioDeviceType.Bluetooth.SCO
                }
            } else {
                null
            }

        if (bluetoothOutputDevice != null) {
            return bluetoothOutputDevice
        }

        if (allowBuiltInSpeaker) {
            val builtInOutputDevice = devices.firstOrNull { it.deviceType == VMAudioDeviceType.BuiltIn.Speaker }

            if (builtInOutputDevice != null) {
                return builtInOutputDevice
            }
        }

        return null
    }

    /**
     * Reads the latest stats on every access and yields 0.0 before any stats exist.
     */
    val audioThreadRealtimeFactor: Double
        get() {
            return realtimeManager.stats.value?.averageAudioThreadRealtimeFactor ?: 0.0
        }

    val aiThreadRealtimeFactor: Double
        get() {
            return realtimeManager.stats.value?.averageAiThreadRealtimeFactor ?: 0.0
        }

    val aiNodeDropouts: Long
        get() {
            // Yields 0 when no stats have been published yet.
            return realtimeManager.stats.value?.aiNodeDropouts ?: 0
        }

    /**
     * Queried anew on every mode and device check, so a permission change shows up on the next
     * restart.
     */
    private suspend fun isMicPermissionGranted(): Boolean {
        return platformTools.isPermissionGranted(PermissionType.MICROPHONE)
    }

    /**
     * Elvis binds tighter than &&, so a missing session or route yields false. The result is true
     * only with INPUT_OUTPUT running into an external output device.
     */
    fun isHearMyselfFeatureAvailable(): Boolean {
        return realtimeMode.value == VMRealtimeMode.INPUT_OUTPUT &&
            session.value?.route?.isOutputDeviceExternal() ?: false
    }

    companion object {
        private const val TAG = "SyravanUSDKRealtimeManagerUseCase"

        /**
         * Being true, it makes the devices manager list Bluetooth devices and keeps the non-SCO
         * Bluetooth tier active in every lookup.
         */
        private const val REALTIME_ALLOW_BLUETOOTH_DEVICES = true

        /**
         * Public thresholds kept alongside the stats getters. This class does not compare against
         * them itself.
         */
        const val AUDIO_THREAD_RTF_LIMIT = 0.9
        const val AI_THREAD_RTF_LIMIT = 0.9
        const val AI_NODE_DROPOUTS_RATIO_LIMIT = 0.01
    }
}
