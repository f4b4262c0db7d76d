/*
 * Cancels a recording through the injected audio recorder and passes back the recorder's Boolean
 * result unchanged.
 */
package net.syravan.soundboard.domain.usecases.recording

import net.syravan.soundboard.domain.modules.IAudioRecorder

import org.koin.core.annotation.Factory

@Factory
class CancelRecordingUseCase(private val audioRecorder: IAudioRecorder) {

    suspend operator fun invoke(): Boolean {
        return audioRecorder.cancelRecording()
    }
}
