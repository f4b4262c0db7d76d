/*
 * Resets the audio recorder's recording values through a suspending call, and returns Unit because
 * the recorder call yields nothing.
 */
package net.syravan.soundboard.domain.usecases.recording

import net.syravan.soundboard.domain.modules.IAudioRecorder

import org.koin.core.annotation.Factory

@Factory
class ResetRecordingValuesUseCase(private val audioRecorder: IAudioRecorder) {

    suspend operator fun invoke() {
        return audioRecorder.resetRecordingValues()
    }
}
