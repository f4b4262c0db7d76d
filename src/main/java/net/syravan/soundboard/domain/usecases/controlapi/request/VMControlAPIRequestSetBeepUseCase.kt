/*
 * Turns the beep sound on or off through the control-API repository, returning a Boolean instead
 * of throwing.
 */
package net.syravan.soundboard.domain.usecases.controlapi.request

import net.syravan.soundboard.domain.modules.IVMControlAPIRepository
import net.syravan.soundboard.domain.modules.log.VMLog
import org.koin.core.annotation.Factory

@Factory
class VMControlAPIRequestSetBeepUseCase(private val repository: IVMControlAPIRepository) {

    companion object {
        private const val TAG = "VMControlAPIRequestSetBeepUseCase"
    }

    suspend operator fun invoke(enabled: Boolean) : Boolean {
        return try {
            // The enabled flag is passed through as is; an Exception is logged and becomes false.
            repository.setBeepSoundStateAsync(enabled)

            true
        }
        catch (ex: Exception) {
            VMLog.e(TAG, "Exception = ${ex}")

            false
        }
    }
}
