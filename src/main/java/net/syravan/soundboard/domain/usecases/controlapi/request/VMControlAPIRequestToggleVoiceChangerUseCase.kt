/*
 * Asks the control API repository to toggle the voice changer and reports with a Boolean whether
 * the request completed without an exception.
 */
package net.syravan.soundboard.domain.usecases.controlapi.request

import net.syravan.soundboard.domain.modules.IVMControlAPIRepository
import net.syravan.soundboard.domain.modules.log.VMLog
import org.koin.core.annotation.Factory

@Factory
class VMControlAPIRequestToggleVoiceChangerUseCase(private val repository: IVMControlAPIRepository) {

    companion object {
        private const val TAG = "VMControlAPIRequestToggleVoiceChangerUseCase"
    }

    /**
     * Any Exception is caught and logged under TAG, so callers see only false and never the
     * exception itself.
     */
    suspend operator fun invoke(): Boolean {
        return try {
            repository.toggleVoiceChangerAsync()

            true
        } catch (ex: Exception) {
            VMLog.e(TAG, "Exception = $ex")

            false
        }
    }

}
