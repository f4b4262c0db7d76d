/*
 * Records audio through the SyravanCoreAPI object and publishes elapsed time and recorder status
 * as flows. startRecording resets the values, stores the output path and optional maximum
 * duration, launches a polling coroutine, and then clears and starts the core recording.
 * stopRecording saves the take to the path, cancelRecording discards it, and both cancel the
 * polling job and set a final status in their finally blocks. The polling job reads the realtime
 * manager's totalDurationProcessed and reports it relative to the value seen at start. The output
 * path, maximum duration and job handle are mutable fields shared by these methods.
 */
package net.syravan.soundboard.framework.recorder

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import net.syravan.kmm.usdkwrapper.realtime.VMRealtimeManager
import net.syravan.kmm.usdkwrapper.wrapper.SyravanCoreAPI
import net.syravan.soundboard.domain.models.recorder.RecorderState
import net.syravan.soundboard.domain.modules.AudioRecorderOptions
import net.syravan.soundboard.domain.modules.IAudioRecorder
import net.syravan.soundboard.domain.modules.ILocalStorageManager
import net.syravan.soundboard.domain.modules.log.VMLog
import okio.Path
import org.koin.core.annotation.Single
import org.koin.core.component.KoinComponent

@Single(binds = [IAudioRecorder::class])
class SyravanUSDKAudioRecorder(
    private val realtimeManager: VMRealtimeManager,
    private val localStorageManager: ILocalStorageManager,
) : IAudioRecorder, KoinComponent {
    companion object {
        private const val TAG = "SyravanUSDKAudioRecorder"
        /**
         * Sets the polling period of the progress job, which gives about ten duration updates per
         * second.
         */
        private val PROGRESS_UPDATE_INTERVAL = 100.milliseconds
    }

    private var outputPath: Path? = null
    // Progress update job
    private var progressJob: Job? = null
    private val coroutineScope = CoroutineScope(Dispatchers.Default)
    /**
     * Read again on each tick of the progress job and cleared only when the next startRecording
     * call overwrites it.
     */
    private var recordingMaxDuration: Duration? = null

    /**
     * With 20 extra slots and DROP_OLDEST, emitters never suspend; if a 21st list is pending, the
     * oldest one is discarded.
     */
    private val _amplitudes = MutableSharedFlow<List<Float>>(
        replay = 0,
        extraBufferCapacity = 20,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    override val amplitudes: SharedFlow<List<Float>> = _amplitudes.asSharedFlow()

    private val _recordingDuration = MutableStateFlow<Duration>(Duration.ZERO)
    override val recordingDuration: StateFlow<Duration> = _recordingDuration.asStateFlow()

    private val _recorderStatus = MutableStateFlow<RecorderState>(RecorderState.IDLE)
    override val recorderStatus: StateFlow<RecorderState> = _recorderStatus.asStateFlow()

    override suspend fun startRecording(
        path: Path,
        options: AudioRecorderOptions?,
    ): Boolean {
        try {
            // A second start during a take fails here and returns false before any field or status
            // is changed.
            if (SyravanCoreAPI.getIsRecording()) {
                throw Exception("Already recording")
            }
            // Reset recording values
            resetRecordingValues()
            // Set output path and state
            outputPath = path
            recordingMaxDuration = options?.maxDuration
            // Start progress job
            val stats = realtimeManager.stats.value
            // This is null if the stats have not arrived yet; the job then uses zero as its base,
            // so the reported time is the whole processed total.
            val startTimestamp = stats?.totalDurationProcessed
            // The job starts before the core calls so that the catch can cancel it if
            // clearRecording or startRecording throws.
            startProgressJob(startTimestamp)
            // Start recording with SyravanCoreAPI
            SyravanCoreAPI.clearRecording()
            SyravanCoreAPI.startRecording()
            // Update recording state
            _recorderStatus.value = RecorderState.RECORDING
            return true
        } catch (e: Exception) {
            VMLog.e(TAG, "Error starting recording -> Exception = $e")
            // A progress job that this call started goes with it; a running take's job is kept.
            if (_recorderStatus.value != RecorderState.RECORDING) stopProgressJob()
            return false
        }
    }

    override suspend fun stopRecording(byMaxDuration: Boolean): Boolean {
        try {
            if (!SyravanCoreAPI.getIsRecording()) {
                throw Exception("Not recording")
            }
            // Even when this throws, the finally block still cancels the job and sets a stopped
            // status.
            val finalPath = outputPath ?: throw Exception("Output path is null")
            // Stop from syravan and save the recording to the file system
            SyravanCoreAPI.stopRecording()
            // Removes any existing file at the path first; mustExist is false, so a missing file
            // is not an error.
            localStorageManager.fileSystem.delete(finalPath, false)
            SyravanCoreAPI.saveRecording(finalPath.toString())
            SyravanCoreAPI.clearRecording()
            return true
        } catch (e: Exception) {
            VMLog.e(TAG, "Error stopping recording -> Exception = $e")
            return false
        } finally {
            stopProgressJob()
            // The status is set even on failure, so calling stop when no take is running still
            // reports STOPPED_BY_USER.
            _recorderStatus.value = if (byMaxDuration) RecorderState.STOPPED_BY_MAX_DURATION else RecorderState.STOPPED_BY_USER
        }
    }

    override suspend fun cancelRecording(): Boolean {
        try {
            // Cancelling also works when no take is running; clearRecording then drops any data
            // that is held, without saving it.
            if (SyravanCoreAPI.getIsRecording()) {
                // Stop from syravan without saving the recording
                SyravanCoreAPI.stopRecording()
            }
            SyravanCoreAPI.clearRecording()
            return true
        } catch (e: Exception) {
            VMLog.e(TAG, "Error stopping recording -> Exception = $e")
            return false
        } finally {
            stopProgressJob()
            _recorderStatus.value = RecorderState.CANCELLED
        }
    }

    override suspend fun resetRecordingValues() {
        // Reset recording values
        _recordingDuration.value = Duration.ZERO
        _recorderStatus.value = RecorderState.IDLE
    }

    private fun startProgressJob(startTimestamp: Duration? = null) {
        val baseTimestamp = startTimestamp ?: Duration.ZERO
        progressJob = coroutineScope.launch(Dispatchers.Default) {
            while (isActive) {
                val currentTotal = realtimeManager.stats
                    .value
                    ?.totalDurationProcessed

                if (currentTotal != null) {
                    // For example, a base of 12 s and a current total of 15.3 s give a reported
                    // duration of 3.3 s.
                    val diff = currentTotal - baseTimestamp
                    // Check the maxDuration
                    recordingMaxDuration?.let {
                        // With a maximum of 30 s, a diff of 30 s triggers the stop.
                        // stopRecording's finally cancels this same job, yet the next line still
                        // runs, and the delay that follows ends the loop by throwing a
                        // cancellation.
                        if (diff >= it) {
                            // It will set the correct state
                            stopRecording(byMaxDuration = true)
                        }
                    }
                    _recordingDuration.value = diff
                }
                delay(PROGRESS_UPDATE_INTERVAL)
            }
        }
    }

    private fun stopProgressJob() {
        progressJob?.cancel()
        // Clearing the handle makes later stop or cancel calls a harmless no-op here.
        progressJob = null
    }
}
