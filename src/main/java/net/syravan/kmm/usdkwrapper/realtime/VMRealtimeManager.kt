/*
 * Drives a native realtime audio engine through OboeRealtimeEngineJNIBridge. It creates and
 * configures the engine, starts and stops the realtime stream on chosen devices, and exposes
 * settings, the current session and stats as StateFlows. Each setter sends its value to the bridge
 * at once and also stores it, so initialize can replay the stored settings onto a newly created
 * engine. Every public suspend operation switches to Dispatchers.Default and holds one Mutex, and
 * the private start and stop helpers are called only while that lock is held. Once initialize
 * registers this object, the engine calls back into onStreamClosedUnexpectedly and
 * onStatsAvailable.
 */
package net.syravan.kmm.usdkwrapper.realtime

import android.annotation.SuppressLint
import android.app.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.cancellation.CancellationException
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import net.syravan.kmm.usdkwrapper.common.VMRealtimeOutputChannelsMode
import net.syravan.kmm.usdkwrapper.devicesmanager.VMAudioDevice
import net.syravan.kmm.usdkwrapper.devicesmanager.VMAudioRoute
import net.syravan.kmm.usdkwrapper.wrapper.SyravanCoreAPI

class VMRealtimeManager : OboeRealtimeEngineCallbacks {
    companion object {
        private const val TAG: String = "VMRealtimeManager"
        /**
         * withContext moves every public suspend method onto this dispatcher, so the bridge calls
         * never run on the caller's thread.
         */
        private val DISPATCHER = Dispatchers.Default
        /**
         * The core's sample rate while resampling is on, and the reference for resamplingEnabled.
         */
        const val PREFERRED_SAMPLE_RATE: Double = 48000.0

        /** Number of stats updates per second. */
        const val STATS_UPDATES_BY_SECOND: Int = 10

        /** If true, the audio will be resampled to the preferred sample rate */
        private const val ENABLE_RESAMPLING: Boolean = true
    }

    /**
     * Only the Application constructor sets this. With the no-arg constructor, initialize throws
     * UninitializedPropertyAccessException at setDefaultStreamValues.
     */
    @SuppressLint("StaticFieldLeak")
    private lateinit var application: Application

    /**
     * Called only from onStreamClosedUnexpectedly, after a stop has been attempted.
     */
    var handler: VMRealtimeManagerHandler? = null

    // Realtime
    private val _isRunning: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /**
     * Becomes true only at the end of a successful start, and becomes false whenever a stop finds
     * the engine off or turns it off.
     */
    val isRunning: StateFlow<Boolean> = _isRunning.asStateFlow()
    
    /**
     * A null value is kept as null in the flow, but the bridge receives 0 in its place, both here
     * and when initialize replays it.
     */
    private val _maxOutputChannelsCount: MutableStateFlow<Int?> = MutableStateFlow(null)
    val maxOutputChannelsCount: StateFlow<Int?> = _maxOutputChannelsCount.asStateFlow()

    private val _maxInputChannelsCount: MutableStateFlow<Int?> = MutableStateFlow(null)
    val maxInputChannelsCount: StateFlow<Int?> = _maxInputChannelsCount.asStateFlow()
    
    /**
     * Starts as true, and destroy sets it back to true.
     */
    private val _uSDKConversionEnabled: MutableStateFlow<Boolean> = MutableStateFlow(true)
    val uSDKConversionEnabled: StateFlow<Boolean> = _uSDKConversionEnabled.asStateFlow()
    
    private val _outputChannelsMode: MutableStateFlow<VMRealtimeOutputChannelsMode> = MutableStateFlow(VMRealtimeOutputChannelsMode.VOICE_AND_SOUNDS_MIXED)
    val outputChannelsMode: StateFlow<VMRealtimeOutputChannelsMode> = _outputChannelsMode.asStateFlow()
    
    /**
     * Null while stopped. restartRealtime and the device updates read its route to get the devices
     * they reuse.
     */
    private val _session: MutableStateFlow<VMRealtimeSession?> = MutableStateFlow(null)
    val session: StateFlow<VMRealtimeSession?> = _session.asStateFlow()

    /**
     * Written only by onStatsAvailable, and only while isRunning is true.
     */
    private val _stats: MutableStateFlow<VMRealtimeStats?> = MutableStateFlow(null)
    val stats: StateFlow<VMRealtimeStats?> = _stats.asStateFlow()

    private val _statsEnabled: MutableStateFlow<Boolean> = MutableStateFlow(true)
    val statsEnabled: StateFlow<Boolean> = _statsEnabled.asStateFlow()
    
    /**
     * Kotlin's Mutex is not reentrant. For that reason the private helpers never lock it, and
     * every public method takes it exactly once.
     */
    private val mutex = Mutex()
    
    //--- Constructor ------------------

    constructor()

    constructor(application: Application) {
        this.application = application
    }

    //--- Getters & Setters ------------------
    
    fun setMaxOutputChannelsCount(channels: Int?) {
        // Can be called before initialize. The stored value is sent again during initialize.
        OboeRealtimeEngineJNIBridge.setMaxOutputChannelsCount(channels ?: 0)
        _maxOutputChannelsCount.value = channels
    }
    
    fun setMaxInputChannelsCount(channels: Int?) {
        OboeRealtimeEngineJNIBridge.setMaxInputChannelsCount(channels ?: 0)
        _maxInputChannelsCount.value = channels
    }

    fun setUSDKConversionEnabled(enabled: Boolean) {
        OboeRealtimeEngineJNIBridge.setUSDKConversionEnabled(enabled)
        _uSDKConversionEnabled.value = enabled
    }

    fun setOutputChannelsMode(mode: VMRealtimeOutputChannelsMode) {
        OboeRealtimeEngineJNIBridge.setOutputChannelsMode(mode.value)
        _outputChannelsMode.value = mode
    }

    fun setStatsEnabled(enabled: Boolean) {
        OboeRealtimeEngineJNIBridge.setStatsEnabled(enabled)
        _statsEnabled.value = enabled
    }

    //--- Public Methods ------------------
    
    @Throws(VMRealtimeManagerException.CannotInitialize::class, CancellationException::class)
    suspend fun initialize() = withContext(DISPATCHER) {
        mutex.withLock {
            //~ Audio Engine
            if (!OboeRealtimeEngineJNIBridge.create()) {
                throw VMRealtimeManagerException.CannotInitialize("Error initializing OboeRealtimeEngine")
            }
            
            // A missing application causes this call to throw. The engine that was just created is
            // deleted before the exception is rethrown, so a later initialize starts from scratch.
            val defaultsSet = try {
                OboeRealtimeEngineJNIBridge.setDefaultStreamValues(application)
            } catch (e: UninitializedPropertyAccessException) {
                OboeRealtimeEngineJNIBridge.delete()
                throw e
            }
            // If the defaults cannot be applied, the engine is deleted and the failure is reported
            // as CannotInitialize.
            if(!defaultsSet) {
                OboeRealtimeEngineJNIBridge.delete()
                throw VMRealtimeManagerException.CannotInitialize("Error setting default stream values")
            }

            // Sends the stored settings to the new engine so its state matches the StateFlows,
            // including any values set before initialize.
            OboeRealtimeEngineJNIBridge.setOutputChannelsMode(_outputChannelsMode.value.value)
            OboeRealtimeEngineJNIBridge.setUSDKConversionEnabled(_uSDKConversionEnabled.value)
            OboeRealtimeEngineJNIBridge.setStatsEnabled(_statsEnabled.value)
            OboeRealtimeEngineJNIBridge.setMaxOutputChannelsCount(maxOutputChannelsCount.value ?: 0)
            OboeRealtimeEngineJNIBridge.setMaxInputChannelsCount(maxInputChannelsCount.value ?: 0)
            OboeRealtimeEngineJNIBridge.setResamplingEnabled(ENABLE_RESAMPLING)
            OboeRealtimeEngineJNIBridge.setStatsUpdateInterval(STATS_UPDATES_BY_SECOND)
            
            // The callback handler is registered last, only after the engine is fully configured.
            OboeRealtimeEngineJNIBridge.setCallbacksHandler(this@VMRealtimeManager)
        }
    }

    @Throws(VMRealtimeManagerException.CannotDestroy::class, CancellationException::class)
    suspend fun destroy() = withContext(DISPATCHER) {
        mutex.withLock {

            // Checks the Kotlin flag rather than the engine. If the engine is on but the flag is
            // false, no stop is attempted before deletion.
            if(_isRunning.value) {
                stopRealtimeInternal()
            }
            // The callbacks are cleared before the engine is deleted.
            OboeRealtimeEngineJNIBridge.setCallbacksHandler(null)
            OboeRealtimeEngineJNIBridge.delete()

            // Reset settings
            _uSDKConversionEnabled.value = true
            _statsEnabled.value = true
            _outputChannelsMode.value = VMRealtimeOutputChannelsMode.VOICE_AND_SOUNDS_MIXED
        }
    }
    
    @Throws(
        VMRealtimeManagerException.AlreadyRunning::class,
        VMRealtimeManagerException.CannotStart::class,
        CancellationException::class
    )
    suspend fun startRealtime(inputDevice: VMAudioDevice?, outputDevice: VMAudioDevice) = withContext(DISPATCHER) {
        mutex.withLock {
            startRealtimeInternal(inputDevice, outputDevice)
        }
    }

    /**
     * The caller must already hold the mutex. startRealtime, restartRealtime and both device
     * updates meet this rule.
     */
    private suspend fun startRealtimeInternal(inputDevice: VMAudioDevice?, outputDevice: VMAudioDevice) {
        // Asks the engine whether it is on instead of checking isRunning, so the engine's own
        // state decides whether AlreadyRunning is thrown.
        if(OboeRealtimeEngineJNIBridge.isRealtimeEngineOn()) {
            throw VMRealtimeManagerException.AlreadyRunning
        }
        
        // A null input device is sent to the engine as id 0.
        OboeRealtimeEngineJNIBridge.setRecordingDeviceId(inputDevice?.id?.toInt() ?: 0)
        OboeRealtimeEngineJNIBridge.setPlaybackDeviceId(outputDevice.id.toInt())
        // If this fails, the session and isRunning stay unchanged.
        if(!OboeRealtimeEngineJNIBridge.setRealtimeEngineOn(true)) {
            throw VMRealtimeManagerException.CannotStart("Error setting realtime engine on")
        }
        // Get actual sample rate and switch uSDK sample rate
        val sampleRate = OboeRealtimeEngineJNIBridge.getSampleRate()
        // ENABLE_RESAMPLING is a constant true, so the core is always set to 48000. The else
        // branch runs only if that constant changes.
        if (ENABLE_RESAMPLING) {
            SyravanCoreAPI.setSampleRate(PREFERRED_SAMPLE_RATE.toFloat())
        } else {
            SyravanCoreAPI.setSampleRate(sampleRate.toFloat())
        }
        // resamplingEnabled compares the engine's actual rate with 48000, e.g. 44100 gives true
        // while the core still runs at 48000.
        _session.value = VMRealtimeSession(
            sampleRate = sampleRate,
            resamplingEnabled = sampleRate != PREFERRED_SAMPLE_RATE.toInt(),
            outputChannelsCount = outputDevice.channelsCount,
            route = VMAudioRoute(inputDevice, outputDevice)
        )

        // The flag is set only after the session is published, so anyone who sees isRunning as
        // true can also read a non-null session.
        _isRunning.value = true;
    }
    
    @Throws(
        VMRealtimeManagerException.NotRunning::class,
        VMRealtimeManagerException.CannotStop::class,
        CancellationException::class
    )
    suspend fun stopRealtime() = withContext(DISPATCHER) {
        mutex.withLock {
            stopRealtimeInternal()
        }
    }

    /**
     * If the engine is already off, the session and flag are cleared before NotRunning is thrown,
     * which brings the flows back in line with the engine. If turning the engine off fails, the
     * flows stay unchanged and CannotStop is thrown.
     */
    private fun stopRealtimeInternal() {
        if(!OboeRealtimeEngineJNIBridge.isRealtimeEngineOn()) {
            _session.value = null
            _isRunning.value = false
            throw VMRealtimeManagerException.NotRunning
        }
        if(!OboeRealtimeEngineJNIBridge.setRealtimeEngineOn(false)) {
            throw VMRealtimeManagerException.CannotStop("Error setting realtime engine off")
        }
        _session.value = null
        _isRunning.value = false
    }

    @Throws(
        VMRealtimeManagerException.NotRunning::class,
        VMRealtimeManagerException.CannotStop::class,
        VMRealtimeManagerException.CannotStart::class,
        CancellationException::class
    )
    /**
     * Without a session, this throws NotRunning before touching the engine. If the stop succeeds
     * but the start fails, the engine stays off and the session stays null.
     */
    suspend fun restartRealtime() = withContext(DISPATCHER) {
        mutex.withLock {
            val route = _session.value?.route ?: throw VMRealtimeManagerException.NotRunning
            
            this@VMRealtimeManager.stopRealtimeInternal()
            startRealtimeInternal(route.inputDevice, route.outputDevice)
        }
    }
    
    @Throws(
        VMRealtimeManagerException.NotRunning::class,
        VMRealtimeManagerException.CannotStop::class,
        VMRealtimeManagerException.CannotStart::class,
        CancellationException::class
    )
    /**
     * The new input device, which may be null, is paired with the current output device. This is
     * done by a full stop and start under the same lock.
     */
    suspend fun updateInputDevice(device: VMAudioDevice?) = withContext(DISPATCHER) {
        mutex.withLock {
            val route = _session.value?.route ?: throw VMRealtimeManagerException.NotRunning

            this@VMRealtimeManager.stopRealtimeInternal()
            startRealtimeInternal(device, route.outputDevice)
        }
    }
    
    @Throws(
        VMRealtimeManagerException.NotRunning::class,
        VMRealtimeManagerException.CannotStop::class,
        VMRealtimeManagerException.CannotStart::class,
        CancellationException::class
    )
    /**
     * Keeps the current input device and restarts the stream on the new output device.
     */
    suspend fun updateOutputDevice(device: VMAudioDevice) = withContext(DISPATCHER) {
        mutex.withLock {
            val route = _session.value?.route ?: throw VMRealtimeManagerException.NotRunning

            this@VMRealtimeManager.stopRealtimeInternal()
            startRealtimeInternal(route.inputDevice, device)
        }
    }

    //--- Callbacks from Java ------------------
    
    @Throws(InterruptedException::class)
    override fun onStreamClosedUnexpectedly() {
        // runBlocking holds the callback thread until stopRealtime finishes, which includes
        // waiting for the mutex. Any exception is printed and swallowed, including NotRunning and
        // CancellationException, so the handler below is still called.
        runBlocking {
            try {
                stopRealtime()
            } catch (e: Exception) {
                println("${VMRealtimeManager::class.java.simpleName} - Error stopping realtime: $e")
            }
        }

        // Runs after the stop attempt, whether or not that attempt succeeded.
        handler?.onRealtimeStreamClosedUnexpectedly()
    }

    override fun onStatsAvailable(
        averageBlockSizeFrames: Double,
        availableTimePerSample: Double,
        averageAudioThreadRealtimeFactor: Double,
        averageAiThreadRealtimeFactor: Double,
        aiNodeDropouts: Long,
        aiNodeDropoutsRatio: Double,
        averageAiNodeCallDuration: Double,
        totalFramesProcessed: Long,
        totalTimeProcessed: Double
    ) {
        // Stats that arrive while stopped are dropped, so the last stats from a running session
        // stay in the flow.
        if(!isRunning.value) {
            return
        }
        // The native values in seconds are turned into Durations. For example, an
        // availableTimePerSample of 0.002 becomes a timePerSample of 2 milliseconds.
        _stats.value = VMRealtimeStats(
            averageBlockSizeFrames = averageBlockSizeFrames,
            timePerSample = availableTimePerSample.toDuration(DurationUnit.SECONDS),
            averageAudioThreadRealtimeFactor = averageAudioThreadRealtimeFactor,
            averageAiThreadRealtimeFactor = averageAiThreadRealtimeFactor,
            aiNodeDropouts = aiNodeDropouts,
            aiNodeDropoutsRatio = aiNodeDropoutsRatio,
            averageAiNodeCallDuration = averageAiNodeCallDuration.toDuration(DurationUnit.SECONDS),
            totalFramesProcessed = totalFramesProcessed,
            totalDurationProcessed = totalTimeProcessed.toDuration(DurationUnit.SECONDS)
        )
    }
}
