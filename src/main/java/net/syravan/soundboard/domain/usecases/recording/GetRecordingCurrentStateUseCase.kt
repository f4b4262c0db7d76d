/*
 * Exposes the audio recorder's state as a StateFlow, so callers can read the current RecorderState
 * and observe later changes.
 */
package net.syravan.soundboard.domain.usecases.recording

import kotlinx.coroutines.flow.StateFlow

import net.syravan.soundboard.domain.models.recorder.RecorderState
import net.syravan.soundboard.domain.modules.IAudioRecorder

import org.koin.core.annotation.Factory

@Factory
class GetRecordingCurrentStateUseCase(private val audioRecorder: IAudioRecorder) {

    operator fun invoke(): StateFlow<RecorderState> {
        return audioRecorder.recorderStatus
    }
}
