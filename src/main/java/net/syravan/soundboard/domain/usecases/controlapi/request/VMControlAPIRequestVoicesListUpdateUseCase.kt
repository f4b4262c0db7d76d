/*
 * Asks the control API repository for an update of the voices list, reducing success or failure to
 * a Boolean.
 */
package net.syravan.soundboard.domain.usecases.controlapi.request

import net.syravan.soundboard.domain.modules.IVMControlAPIRepository
import net.syravan.soundboard.domain.modules.log.VMLog
import org.koin.core.annotation.Factory

@Factory
internal class VMControlAPIRequestVoicesListUpdateUseCase(private val repository: IVMControlAPIRepository) {

    companion object {
        private const val TAG = "VMControlAPIRequestVoicesListUpdateUseCase"
    }

    suspend operator fun invoke(): Boolean {
        return try {
            repository.requestVoicesListUpdateAsync()

            true
        } catch (ex: Exception) {
            // Only the exception's string form is logged, and the failure ends as a false return
            // value.
            VMLog.e(TAG, "Exception = $ex")

            false
        }
    }

}
