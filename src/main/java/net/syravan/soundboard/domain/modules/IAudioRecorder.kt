package net.syravan.soundboard.domain.modules

import kotlin.time.Duration

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

import net.syravan.soundboard.domain.models.recorder.RecorderState

import okio.Path

/**
 * When using this interface it is COMPULSORY to wrap all the calls to its methods inside the coroutine dispatcher: [Dispatchers.Main]
 */
interface IAudioRecorder {
    val recorderStatus: StateFlow<RecorderState>
    val recordingDuration: StateFlow<Duration>
    /**
     * Amplitude batches arrive as lists; being a SharedFlow, unlike the two StateFlows, it need
     * not hold a current value for a late collector.
     */
    val amplitudes: SharedFlow<List<Float>>

    suspend fun startRecording(path: Path, options: AudioRecorderOptions? = null): Boolean
    suspend fun stopRecording(byMaxDuration: Boolean = false): Boolean
    suspend fun cancelRecording(): Boolean
    suspend fun resetRecordingValues()
}
