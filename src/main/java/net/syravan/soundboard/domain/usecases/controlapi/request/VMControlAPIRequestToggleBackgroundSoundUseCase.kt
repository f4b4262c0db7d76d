/*
 * Toggles the background effect through the control API repository, returning true when the call
 * returns and false once an Exception has been caught and logged.
 */
package net.syravan.soundboard.domain.usecases.controlapi.request

import net.syravan.soundboard.domain.modules.IVMControlAPIRepository
import net.syravan.soundboard.domain.modules.log.VMLog

import org.koin.core.annotation.Factory

@Factory
class VMControlAPIRequestToggleBackgroundSoundUseCase(
    private val repository: IVMControlAPIRepository
) {

    /**
     * The request carries no target state, so a caller cannot choose on or off here, only flip the
     * current state.
     */
    suspend operator fun invoke(): Boolean {
        return try {
            repository.toggleBackgroundEffectAsync()

            true
        } catch (e: Exception) {
            VMLog.e(TAG, "Exception = $e")

            false
        }
    }

    companion object {
        private const val TAG = "VMControlAPIRequestToggleBackgroundSoundUseCase"
    }
}
