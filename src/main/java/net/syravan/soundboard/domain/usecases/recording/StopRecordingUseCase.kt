/*
 * Stops the current recording through the injected audio recorder and returns the recorder's
 * Boolean outcome unchanged.
 */
package net.syravan.soundboard.domain.usecases.recording

import net.syravan.soundboard.domain.modules.IAudioRecorder

import org.koin.core.annotation.Factory

@Factory
class StopRecordingUseCase(private val audioRecorder: IAudioRecorder) {

    suspend operator fun invoke(): Boolean {
        return audioRecorder.stopRecording()
    }
}
