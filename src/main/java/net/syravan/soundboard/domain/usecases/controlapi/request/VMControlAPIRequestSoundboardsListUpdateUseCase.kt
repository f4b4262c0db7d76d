/*
 * Asks the control API repository to refresh the soundboards list, returning true if the request
 * completes and false after logging any Exception it raises.
 */
package net.syravan.soundboard.domain.usecases.controlapi.request

import net.syravan.soundboard.domain.modules.IVMControlAPIRepository
import net.syravan.soundboard.domain.modules.log.VMLog

import org.koin.core.annotation.Factory

@Factory
class VMControlAPIRequestSoundboardsListUpdateUseCase(
    private val repository: IVMControlAPIRepository
) {

    suspend operator fun invoke(): Boolean {
        return try {
            repository.requestSoundboardsListUpdateAsync()

            true
        } catch (e: Exception) {
            VMLog.e(TAG, "Exception = $e")

            false
        }
    }

    companion object {
        private const val TAG = "VMControlAPIRequestSoundboardsListUpdateUseCase"
    }
}
