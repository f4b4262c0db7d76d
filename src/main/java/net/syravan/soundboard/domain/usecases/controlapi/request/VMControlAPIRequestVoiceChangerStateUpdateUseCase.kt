/*
 * Asks the control API repository for a voice changer state update, returning true once that call
 * returns and false after logging any exception.
 */
package net.syravan.soundboard.domain.usecases.controlapi.request

import net.syravan.soundboard.domain.modules.IVMControlAPIRepository
import net.syravan.soundboard.domain.modules.log.VMLog
import org.koin.core.annotation.Factory

@Factory
internal class VMControlAPIRequestVoiceChangerStateUpdateUseCase(private val repository: IVMControlAPIRepository) {

    companion object {
        private const val TAG = "VMControlAPIRequestVoiceChangerStateUpdateUseCase"
    }

    suspend operator fun invoke(): Boolean {
        return try {
            // No state comes back here; only the outcome of sending the request is reported.
            repository.requestVoiceChangerUpdateAsync()

            true
        } catch (ex: Exception) {
            VMLog.e(TAG, "Exception = $ex")

            false
        }
    }

}
