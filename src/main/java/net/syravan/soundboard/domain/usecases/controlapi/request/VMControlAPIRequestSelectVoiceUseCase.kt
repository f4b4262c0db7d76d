/*
 * Selects a voice through the control-API repository, first looking it up again by id so the
 * repository's own copy is sent rather than the caller's object.
 */
package net.syravan.soundboard.domain.usecases.controlapi.request

import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.modules.IVMControlAPIRepository
import net.syravan.soundboard.domain.modules.log.VMLog
import org.koin.core.annotation.Factory

@Factory
class VMControlAPIRequestSelectVoiceUseCase(private val repository: IVMControlAPIRepository) {

    companion object {
        private const val TAG = "VMControlAPIRequestSelectVoiceUseCase"
    }

    suspend operator fun invoke(voice: VMVoice): Boolean {
        return try {
            // Only the id of the passed voice is used; selectVoiceAsync receives the fetched
            // instance.
            repository.getVoiceById(id = voice.id)?.let { updatedVoice ->
                repository.selectVoiceAsync(updatedVoice)

                true
            } ?: run {
                false
            }
        }
        catch (ex: Exception) {
            VMLog.e(TAG, "Exception = ${ex}")

            false
        }
    }
}
