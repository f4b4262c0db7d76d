/*
 * Keeps the realtime voice engine in step with app, device and grid state by subscribing to flows
 * and reacting on Dispatchers.Default. Two scopes split the work: the manager scope follows the
 * enabled flag, foreground state and current voice, and the running scope watches grid mode, mic
 * permission, devices, session, grid toggles and stats. Each handler runs inside NonCancellable,
 * so cancelling a scope does not cut a restart or stop short. Handlers that restart or stop the
 * engine take the use case's shared mutex. The init functions must run before their matching
 * destroy or clear call, because both scopes are lateinit.
 */
package net.syravan.soundboard.domain.usecases.usdk

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import net.syravan.kmm.usdkwrapper.common.VMRealtimeOutputChannelsMode
import net.syravan.kmm.usdkwrapper.devicesmanager.VMAudioDevicesCollection
import net.syravan.kmm.usdkwrapper.devicesmanager.VMAudioDevicesManager
import net.syravan.kmm.usdkwrapper.realtime.VMRealtimeManager
import net.syravan.kmm.usdkwrapper.realtime.VMRealtimeSession
import net.syravan.kmm.usdkwrapper.realtime.VMRealtimeStats
import net.syravan.kmm.usdkwrapper.wrapper.SyravanCoreAPI
import net.syravan.soundboard.domain.models.usdk.VMRealtimeDongleModel
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.platform.IPlatformTools
import net.syravan.soundboard.domain.modules.platform.PermissionType
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerState
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerUseCase
import net.syravan.soundboard.domain.usecases.permissions.PermissionsManagerUseCase
import net.syravan.soundboard.domain.utils.collect
import net.syravan.soundboard.domain.utils.collectDropFirst
import net.syravan.soundboard.domain.utils.collectPropertyChanged
import net.syravan.soundboard.domain.utils.runningHistory

/**
 * Owns no engine state itself; it reads and writes state held by realtimeManagerUseCase,
 * gridManagerUseCase and voiceLoaderUseCase, and calls SyravanCoreAPI directly for two toggles.
 */
class SyravanUSDKRealtimeManagerObservers(
    private val realtimeManagerUseCase: SyravanUSDKRealtimeManagerUseCase,
    private val realtimeManager: VMRealtimeManager,
    private val gridManagerUseCase: GridManagerUseCase,
    private val permissionsManagerUseCase: PermissionsManagerUseCase,
    private val platformTools: IPlatformTools,
    private val devicesManager: VMAudioDevicesManager,
    private val voiceLoaderUseCase: SyravanUSDKVoiceLoaderUseCase,
) {
    /**
     * Assigned only in initManagerObservers; calling destroyManagerObservers first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var managerCoroutineScope: CoroutineScope
    /**
     * Assigned only in initRunningObservers; clearRunningObservers before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var runningCoroutineScope: CoroutineScope

    /**
     * Each call builds a new scope and new collections and stores that scope in the field.
     */
    internal fun initManagerObservers() {
        managerCoroutineScope = CoroutineScope(Dispatchers.Default)

        // Uses plain collect, so onEnabledChanged may also run for the flow's current value when
        // collection starts.
        realtimeManagerUseCase.enabled.collect(managerCoroutineScope, Dispatchers.Default) {
            onEnabledChanged(it)
        }
        // Called with a count of 1 through collectDropFirst, unlike the plain collect used for the
        // enabled flag.
        platformTools.appIsOnForeground.collectDropFirst(
            managerCoroutineScope,
            Dispatchers.Default,
            1,
        ) {
            onAppIsOnForegroundChanged(it)
        }
        // Runs in the manager scope, so the bad-performance flag is reset even while the running
        // observers are cleared.
        voiceLoaderUseCase.currentVoice.collect(managerCoroutineScope, Dispatchers.Default) {
            // Reset bad-performance flag on voice change
            realtimeManagerUseCase._currentVoiceHasBadPerformance.value = false
        }
    }

    /**
     * Handlers already inside their NonCancellable block run to the end after this cancel.
     */
    internal fun destroyManagerObservers() {
        managerCoroutineScope.cancel()
    }

    /**
     * Creates a fresh running scope; clearRunningObservers cancels every collection started here
     * at once.
     */
    internal fun initRunningObservers() {
        runningCoroutineScope = CoroutineScope(Dispatchers.Default)

        // Grid mode
        gridManagerUseCase.state.collectPropertyChanged(
            runningCoroutineScope,
            Dispatchers.Default,
            true,
            { previous, current -> previous?.mode != current.mode },
        ) { newState ->
            onGridModeChanged(newState)
        }
        // Microphone permissions
        permissionsManagerUseCase.microphone.collectDropFirst(
            runningCoroutineScope,
            Dispatchers.Default,
            1,
        ) { newState ->
            onMicPermissionChanged(newState)
        }
        // Devices
        devicesManager.devices.collectDropFirst(
            runningCoroutineScope,
            Dispatchers.Default,
            1,
        ) {
            onRealtimeDevicesChanged(it)
        }
        // Session changes
        realtimeManager.session.collect(runningCoroutineScope, Dispatchers.Default) {
            onRealtimeSessionChanged(it)
        }
        // Background effects state
        gridManagerUseCase.state.collectPropertyChanged(
            runningCoroutineScope,
            Dispatchers.Default,
            false,
            { previous, current -> previous?.backgroundEffectsEnabled != current.backgroundEffectsEnabled },
        ) { newState ->
            onBackgroundEffectsStateChanged(newState)
        }
        // Voice effect state
        gridManagerUseCase.state.collectPropertyChanged(
            runningCoroutineScope,
            Dispatchers.Default,
            false,
            { previous, current -> previous?.voiceChangerEnabled != current.voiceChangerEnabled },
        ) { newState ->
            onVoiceEffectStateChanged(newState)
        }
        // Hear myself state
        gridManagerUseCase.state.collectPropertyChanged(
            runningCoroutineScope,
            Dispatchers.Default,
            false,
            { previous, current -> previous?.hearMyselfEnabled != current.hearMyselfEnabled },
        ) { newState ->
            onHearMyselfStateChanged(newState)
        }
        // Each emission from runningHistory is a window of up to 20 recent stats. stateIn with
        // Eagerly starts it at once with an empty list, so the first window holds no stats and
        // yields NaN averages in onStatsChanged.
        realtimeManager.stats
            .runningHistory(BAD_PERFORMANCE_NUMBER_OF_STATS_TO_CHECK)
            .stateIn(runningCoroutineScope, SharingStarted.Eagerly, emptyList())
            .collect(runningCoroutineScope, Dispatchers.Default) {
                // Null windows become empty and null entries are dropped, so onStatsChanged always
                // gets a non-null list with no null elements.
                onStatsChanged(it.orEmpty().filterNotNull())
            }
    }

    /**
     * After this, the session, device, permission, grid and stats handlers get no further
     * emissions until initRunningObservers runs again.
     */
    internal fun clearRunningObservers() {
        runningCoroutineScope.cancel()
    }

    /**
     * This handler does not check the enabled flag or take the mutex; it passes the new value
     * straight to tryEnable or tryDisable.
     */
    private suspend fun onEnabledChanged(enabled: Boolean): Unit =
        withContext(NonCancellable) {
            if (enabled) {
                realtimeManagerUseCase.tryEnable()
            } else {
                realtimeManagerUseCase.tryDisable()
            }
        }

    private suspend fun onAppIsOnForegroundChanged(isOnForeground: Boolean): Unit =
        withContext(NonCancellable) {
            // Skips all work while realtime is disabled; the other handlers that change the
            // engine, session or grid use the same guard.
            if (!realtimeManagerUseCase.enabled.value) return@withContext

            VMLog.d(TAG, "App is on foreground -> $isOnForeground")
            // The mutex is shared with the use case, so this restart or stop cannot interleave
            // with one started by another handler.
            realtimeManagerUseCase.mutex.withLock {
                if (isOnForeground) {
                    // Returning to the foreground always restarts with a freshly computed mode,
                    // even if the mode is unchanged; going to the background stops the engine.
                    val mode = realtimeManagerUseCase.getAutoPreferredMode()
                    realtimeManagerUseCase.tryDoRestart(mode)
                } else {
                    realtimeManagerUseCase.tryDoStop()
                }
            }
        }

    private suspend fun onGridModeChanged(newState: GridManagerState): Unit =
        withContext(NonCancellable) {
            if (!realtimeManagerUseCase.enabled.value) return@withContext

            VMLog.d(TAG, "Grid mode changed -> ${newState.mode}")
            realtimeManagerUseCase.mutex.withLock {
                // Recalculate the new mode
                val mode = realtimeManagerUseCase.getAutoPreferredMode()
                // Only a change in the computed mode restarts. For example, if the engine already
                // runs in the mode getAutoPreferredMode returns, a grid mode change does nothing
                // more here.
                if (mode != realtimeManagerUseCase.realtimeMode.value) {
                    // The mode changed, restart the realtime engine
                    realtimeManagerUseCase.tryDoRestart(mode)
                }
            }
        }

    /**
     * The status value is only logged; the decision comes from getAutoPreferredMode, compared with
     * the current realtimeMode as in onGridModeChanged.
     */
    private suspend fun onMicPermissionChanged(status: PermissionsManagerUseCase.PermissionStatus?): Unit =
        withContext(NonCancellable) {
            if (!realtimeManagerUseCase.enabled.value) return@withContext

            VMLog.d(TAG, "Mic permission status changed -> $status")
            realtimeManagerUseCase.mutex.withLock {
                val mode = realtimeManagerUseCase.getAutoPreferredMode()
                if (mode != realtimeManagerUseCase.realtimeMode.value) {
                    realtimeManagerUseCase.tryDoRestart(mode)
                }
            }
        }

    /**
     * Restarts only when the preferred input or output device differs by id from the one the
     * current session uses. It then, outside the lock, may ask for the microphone permission.
     */
    private suspend fun onRealtimeDevicesChanged(devices: VMAudioDevicesCollection): Unit =
        withContext(NonCancellable) {
            if (!realtimeManagerUseCase.enabled.value) return@withContext

            realtimeManagerUseCase.mutex.withLock {
                // Get current mode
                val mode = realtimeManagerUseCase.getAutoPreferredMode()

                // Get current session selected devices
                val session = realtimeManager.session.value
                // With no session both ids read as null, so a restart follows only if a preferred
                // device is found.
                val inputDevice = session?.route?.inputDevice
                val outputDevice = session?.route?.outputDevice

                // Get preferred new devices
                val preferredInputDevice = realtimeManagerUseCase.getInputDevice(
                    devices = devices.inputDevices,
                    mode = mode,
                )
                // For example, if the session has no output device and getOutputDevice also
                // returns null, the ids match and no restart happens for output.
                val preferredOutputDevice = realtimeManagerUseCase.getOutputDevice(
                    devices = devices.outputDevices,
                    mode = mode,
                )

                // Compare old and new preferred devices -> restart only if different
                if (
                    inputDevice?.id != preferredInputDevice?.id || outputDevice?.id != preferredOutputDevice?.id
                ) {
                    VMLog.d(
                        TAG,
                        "Devices changed -> Old input = ${inputDevice}, new input = ${preferredInputDevice}. Old output = ${outputDevice}, new output = ${preferredOutputDevice}"
                    )
                    realtimeManagerUseCase.tryDoRestart(mode)
                }
            }

            // Request the microphone permission only when an input device is available
            val inputDevice = realtimeManagerUseCase.getInputDevice(allowBuiltInMic = false, devices = devices.inputDevices)
            val micPermissionStatus = permissionsManagerUseCase.getPermissionStatus(PermissionType.MICROPHONE)
            // The permission is requested only when it is not Granted and this lookup found an
            // input device; a found device with permission already granted requests nothing.
            if (micPermissionStatus != PermissionsManagerUseCase.PermissionStatus.Granted && inputDevice != null) {
                VMLog.d(TAG, "Devices changed -> Requesting mic permissions")
                permissionsManagerUseCase.requestPermission(PermissionType.MICROPHONE)
            }
        }

    private suspend fun onRealtimeSessionChanged(session: VMRealtimeSession?): Unit =
        withContext(NonCancellable) {
            if (!realtimeManagerUseCase.enabled.value) return@withContext

            VMLog.d(TAG, "Realtime session changed -> $session")

            // True only when all three hold. For example, a session with an input device but a
            // non-external output gives false, and so does a null session.
            val shouldEnableHearMyself =
                session != null && session.route.inputDevice != null && session.route.isOutputDeviceExternal()
            // Writing this to grid state emits on the hearMyselfEnabled observer, which in turn
            // runs onHearMyselfStateChanged when the value differs.
            gridManagerUseCase.setHearMyselfEnabled(shouldEnableHearMyself)
        }

    private suspend fun onBackgroundEffectsStateChanged(newState: GridManagerState): Unit =
        withContext(NonCancellable) {
            if (!realtimeManagerUseCase.enabled.value) return@withContext

            VMLog.d(TAG, "Background effects changed -> ${newState.backgroundEffectsEnabled}")
            // Passes the grid flag to the core API unchanged.
            SyravanCoreAPI.setBackgroundSoundsEnabled(newState.backgroundEffectsEnabled)
        }

    private suspend fun onVoiceEffectStateChanged(newState: GridManagerState): Unit =
        withContext(NonCancellable) {
            if (!realtimeManagerUseCase.enabled.value) return@withContext

            VMLog.d(TAG, "Voice changer changed -> ${newState.voiceChangerEnabled}")
            // The flag is inverted: voice changer enabled turns bypass off, and disabled turns
            // bypass on.
            SyravanCoreAPI.setBypassEnabled(!newState.voiceChangerEnabled)
        }

    private suspend fun onHearMyselfStateChanged(newState: GridManagerState): Unit =
        withContext(NonCancellable) {
            if (!realtimeManagerUseCase.enabled.value) return@withContext

            // A null session gives a null dongle, which takes the generic branch below.
            val dongle = realtimeManager.session.value?.let {
                VMRealtimeDongleModel.fromSession(it)
            }
            VMLog.d(TAG, "Hear Myself changed -> ${newState.hearMyselfEnabled}. dongle = ${dongle}")

            // Only VMKeyV2 gets voice and sounds on separated channels; every other dongle,
            // including none, gets them mixed. Turning hear-myself off gives ONLY_SOUNDS in both
            // cases.
            if (dongle == VMRealtimeDongleModel.VMKeyV2) {
                if (newState.hearMyselfEnabled) {
                    realtimeManager.setOutputChannelsMode(VMRealtimeOutputChannelsMode.VOICE_AND_SOUNDS_SEPARATED)
                } else {
                    realtimeManager.setOutputChannelsMode(VMRealtimeOutputChannelsMode.ONLY_SOUNDS)
                }
            }
            else if (newState.hearMyselfEnabled) {
                realtimeManager.setOutputChannelsMode(VMRealtimeOutputChannelsMode.VOICE_AND_SOUNDS_MIXED)
            } else {
                realtimeManager.setOutputChannelsMode(VMRealtimeOutputChannelsMode.ONLY_SOUNDS)
            }
        }

    private suspend fun onStatsChanged(stats: List<VMRealtimeStats>) = withContext(NonCancellable) {
        // Once set, the flag is not rechecked; only a voice change clears it.
        if (realtimeManagerUseCase._currentVoiceHasBadPerformance.value) return@withContext

        // Check if the current voice has bad performance
        val currentVoice = voiceLoaderUseCase.currentVoice.value
        // Stats are skipped within 6 s of a voice change, inclusive, and while no voice is loaded.
        // A change at t leaves stats at t+5s ignored and evaluates those at t+7s.
        val timeSinceVoiceHasChanged = voiceLoaderUseCase.getCurrentVoiceLoadedDuration() ?: Duration.ZERO
        if (timeSinceVoiceHasChanged <= BAD_PERFORMANCE_TIME_TO_IGNORE_WHEN_VOICE_CHANGES) {
            // Just change voice. Don't consider those stats
            return@withContext
        }

        // The window's averages are checked against the realtime limits. An empty list gives NaN,
        // and every NaN comparison below is false.
        val avgAudioRatio = stats.sumOf { it.averageAudioThreadRealtimeFactor } / stats.size
        // For example, two stats with AI factors 0.5 and 1.5 average to 1.0, which is flagged only
        // if AI_THREAD_RTF_LIMIT is below 1.0.
        val avgAiRatio = stats.sumOf { it.averageAiThreadRealtimeFactor } / stats.size
        // The dropouts ratio is averaged the same way, one value per stats entry in the window.
        val avgAiDropouts = stats.sumOf { it.aiNodeDropoutsRatio } / stats.size
        // Any one of the three averages above its limit is enough to mark the voice.
        val badPerformance = avgAudioRatio > SyravanUSDKRealtimeManagerUseCase.AUDIO_THREAD_RTF_LIMIT ||
            avgAiRatio > SyravanUSDKRealtimeManagerUseCase.AI_THREAD_RTF_LIMIT ||
            avgAiDropouts > SyravanUSDKRealtimeManagerUseCase.AI_NODE_DROPOUTS_RATIO_LIMIT

        // The flag is only ever set to true here; a good window never sets it back to false.
        if (badPerformance) {
            if (LOG_ENABLED) {
                VMLog.d(TAG, "Audio RTF = $avgAudioRatio, AI RTF = $avgAiRatio, AI dropouts ratio = $avgAiDropouts")
            }
            VMLog.d(TAG, "Bad-performance flag changed to $badPerformance. Voice = $currentVoice")
            realtimeManagerUseCase._currentVoiceHasBadPerformance.value = badPerformance
        }

        // LOG_STATS is a compile-time false, so this dump of the whole window does not run as
        // written.
        if (LOG_STATS) {
            VMLog.d(
                TAG,
                "Stats:\n${stats.joinToString(separator = "\n") { it.toString() }}")
        }
    }

    companion object {
        private const val TAG = "SyravanUSDKRealtimeManagerObservers"
        /**
         * Size of the stats window passed to runningHistory; the averages in onStatsChanged cover
         * at most this many entries.
         */
        private const val BAD_PERFORMANCE_NUMBER_OF_STATS_TO_CHECK = 20
        /**
         * Compared inclusively in onStatsChanged, so a voice loaded for exactly 6 seconds is still
         * ignored.
         */
        private val BAD_PERFORMANCE_TIME_TO_IGNORE_WHEN_VOICE_CHANGES = 6.toDuration(DurationUnit.SECONDS)

        /**
         * Logging of the averages that set the bad-performance flag is decided at compile time.
         */
        private const val LOG_ENABLED = true
        /**
         * Controls the full dump of the stats window at the end of onStatsChanged.
         */
        private const val LOG_STATS = false
    }
}
