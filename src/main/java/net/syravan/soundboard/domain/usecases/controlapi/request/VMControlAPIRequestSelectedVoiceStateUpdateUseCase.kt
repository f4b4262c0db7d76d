/*
 * Asks the control-API repository to refresh the selected voice state and reports the result as a
 * Boolean instead of letting exceptions escape.
 */
package net.syravan.soundboard.domain.usecases.controlapi.request

import net.syravan.soundboard.domain.modules.IVMControlAPIRepository
import net.syravan.soundboard.domain.modules.log.VMLog
import org.koin.core.annotation.Factory

@Factory
class VMControlAPIRequestSelectedVoiceStateUpdateUseCase(private val repository: IVMControlAPIRepository) {

    companion object {
        private const val TAG = "VMControlAPIRequestSelectedVoiceStateUpdateUseCase"
    }

    suspend operator fun invoke(): Boolean {
        return try {
            // True means only that the request returned normally; any Exception is logged under
            // TAG and returns false.
            repository.requestSelectedVoiceUpdateAsync()

            true
        }
        catch (ex: Exception) {
            VMLog.e(TAG, "Exception = ${ex}")

            false
        }
    }
}
