/*
 * Closes the control API connection through the injected repository and reports the outcome as a
 * Boolean. It returns true once close returns and false when close throws, logging the exception
 * instead of passing it on.
 */
package net.syravan.soundboard.domain.usecases.controlapi.connection

import net.syravan.soundboard.domain.modules.IVMControlAPIRepository
import net.syravan.soundboard.domain.modules.log.VMLog

import org.koin.core.annotation.Factory

@Factory
class VMControlAPIDisconnectUseCase(private val repository: IVMControlAPIRepository) {

    companion object {
        private const val TAG = "VMControlAPIDisconnectUseCase"
    }

    suspend operator fun invoke(): Boolean {
        try {
            repository.close()
            return true
        } catch (e: Exception) {
            VMLog.e(TAG, "Exception = $e")
            return false
        }
    }

}
