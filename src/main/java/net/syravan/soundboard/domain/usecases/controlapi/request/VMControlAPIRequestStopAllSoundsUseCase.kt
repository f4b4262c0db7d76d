/*
 * Tells the control API repository to stop all sounds and reports the result as a Boolean instead
 * of throwing.
 */
package net.syravan.soundboard.domain.usecases.controlapi.request

import net.syravan.soundboard.domain.modules.IVMControlAPIRepository
import net.syravan.soundboard.domain.modules.log.VMLog

import org.koin.core.annotation.Factory

@Factory
class VMControlAPIRequestStopAllSoundsUseCase(
    private val repository: IVMControlAPIRepository
) {

    suspend operator fun invoke(): Boolean {
        return try {
            repository.stopAllSoundsAsync()

            true
        } catch (e: Exception) {
            // The log entry is tagged with this class's name, so a failed stop request can be told
            // apart from the other requests in the logs.
            VMLog.e(TAG, "Exception = $e")

            false
        }
    }

    companion object {
        private const val TAG = "VMControlAPIRequestStopAllSoundsUseCase"
    }
}
