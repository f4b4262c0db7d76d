/*
 * Asks the control-API repository for the next voices roll update and turns the outcome into a
 * Boolean instead of letting exceptions escape.
 */
package net.syravan.soundboard.domain.usecases.controlapi.request

import net.syravan.soundboard.domain.modules.IVMControlAPIRepository
import net.syravan.soundboard.domain.modules.log.VMLog
import org.koin.core.annotation.Factory

@Factory
class VMControlAPIRequestNextVoicesRollUpdateUseCase(private val repository: IVMControlAPIRepository) {

    companion object {
        private const val TAG = "VMControlAPIRequestNextVoicesRollUpdateUseCase"
    }

    suspend operator fun invoke(): Boolean {
        return try {
            // True only if this suspending call returns without throwing; any Exception is logged
            // under TAG and becomes false.
            repository.requestNextVoicesRollUpdateAsync()

            true
        }
        catch (ex: Exception) {
            VMLog.e(TAG, "Exception = ${ex}")

            false
        }
    }
}
