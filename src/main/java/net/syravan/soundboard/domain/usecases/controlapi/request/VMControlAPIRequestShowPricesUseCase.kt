/*
 * Asks the control API repository to show prices and reports the outcome as a Boolean: true when
 * the request returns normally, false after logging any Exception it throws.
 */
package net.syravan.soundboard.domain.usecases.controlapi.request

import net.syravan.soundboard.domain.modules.IVMControlAPIRepository
import net.syravan.soundboard.domain.modules.log.VMLog

import org.koin.core.annotation.Factory

@Factory
class VMControlAPIRequestShowPricesUseCase(
    private val repository: IVMControlAPIRepository
) {

    /**
     * Callers need no try block of their own, because failure comes back as false.
     */
    suspend operator fun invoke(): Boolean {
        return try {
            repository.requestShowPricesAsync()

            true
        } catch (e: Exception) {
            VMLog.e(TAG, "Exception = $e")

            false
        }
    }

    companion object {
        private const val TAG = "VMControlAPIRequestShowPricesUseCase"
    }
}
