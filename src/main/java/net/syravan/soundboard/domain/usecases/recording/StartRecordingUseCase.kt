/*
 * Starts a recording by combining the caller's output path and maximum duration with fixed
 * recorder settings, then asking the audio recorder to start. The amplitudes property passes
 * through the recorder's amplitude stream.
 */
package net.syravan.soundboard.domain.usecases.recording

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.flow.SharedFlow

import net.syravan.soundboard.domain.models.common.AudioFormat
import net.syravan.soundboard.domain.modules.AudioRecorderOptions
import net.syravan.soundboard.domain.modules.IAudioRecorder
import net.syravan.soundboard.domain.modules.platform.Platform

import okio.Path

import org.koin.core.annotation.Factory

@Factory
class StartRecordingUseCase(private val audioRecorder: IAudioRecorder) {

    /**
     * Read from the recorder once, at construction, so it always refers to this injected
     * recorder's flow.
     */
    val amplitudes: SharedFlow<List<Float>> = audioRecorder.amplitudes

    /**
     * Android records at 48000 Hz and other platforms at 44100 Hz, in mono 32-bit float, with
     * amplitude updates requested every 20 ms.
     */
    suspend operator fun invoke(outputPath: Path, maxDuration: Duration): Boolean {
        // Set options depending on the platform
        val recorderOptions = AudioRecorderOptions(
            maxDuration = maxDuration,
            amplitudeUpdateInterval = 20.toDuration(DurationUnit.MILLISECONDS),
            recorderSampleRate = if (Platform.isAndroid) 48000 else 44100,
            channelsCount = 1,
            audioFormat = AudioFormat.FLOAT32
        )
        // The Boolean comes unchanged from startRecording.
        return audioRecorder.startRecording(
            path = outputPath,
            options = recorderOptions
        )
    }
}
