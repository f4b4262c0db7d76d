/*
 * Asks the control-API repository to pick a random voice in the given VMControlAPIRandomVoiceMode,
 * reporting the outcome as a Boolean.
 */
package net.syravan.soundboard.domain.usecases.controlapi.request

import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIRandomVoiceMode
import net.syravan.soundboard.domain.modules.IVMControlAPIRepository
import net.syravan.soundboard.domain.modules.log.VMLog
import org.koin.core.annotation.Factory

@Factory
class VMControlAPIRequestSetRandomVoiceUseCase(private val repository: IVMControlAPIRepository) {

    companion object {
        private const val TAG = "VMControlAPIRequestSetRandomVoiceUseCase"
    }

    suspend operator fun invoke(randomMode: VMControlAPIRandomVoiceMode) : Boolean {
        return try {
            // The mode is forwarded unchanged; true is returned once this call finishes, while any
            // Exception is logged under TAG and returns false.
            repository.selectRandomVoiceAsync(randomMode)

            true
        }
        catch (ex: Exception) {
            VMLog.e(TAG, "Exception = ${ex}")

            false
        }
    }
}
