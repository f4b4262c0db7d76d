/*
 * Toggles the microphone mute state through the control API repository and maps the outcome to a
 * Boolean, logging any Exception before returning false.
 */
package net.syravan.soundboard.domain.usecases.controlapi.request

import net.syravan.soundboard.domain.modules.IVMControlAPIRepository
import net.syravan.soundboard.domain.modules.log.VMLog

import org.koin.core.annotation.Factory

@Factory
class VMControlAPIRequestToggleMuteMicUseCase(
    private val repository: IVMControlAPIRepository
) {

    suspend operator fun invoke(): Boolean {
        return try {
            repository.toggleMuteMicStateAsync()

            // This line is reached only if the repository call finished without throwing.
            true
        } catch (e: Exception) {
            VMLog.e(TAG, "Exception = $e")

            false
        }
    }

    companion object {
        private const val TAG = "VMControlAPIRequestToggleMuteMicUseCase"
    }
}
