/*
 * Exposes the recorder's running recording length as a StateFlow of Duration, taken directly from
 * the injected audio recorder.
 */
package net.syravan.soundboard.domain.usecases.recording

import kotlin.time.Duration

import kotlinx.coroutines.flow.StateFlow

import net.syravan.soundboard.domain.modules.IAudioRecorder

import org.koin.core.annotation.Factory

@Factory
class GetRecordingDurationUseCase(private val audioRecorder: IAudioRecorder) {

    operator fun invoke(): StateFlow<Duration> {
        return audioRecorder.recordingDuration
    }
}
