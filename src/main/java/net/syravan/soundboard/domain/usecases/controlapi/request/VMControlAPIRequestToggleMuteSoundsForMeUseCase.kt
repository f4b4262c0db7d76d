/*
 * Asks the control API repository to toggle muting of sounds for the local user, and turns any
 * exception into a logged false result instead of letting it propagate.
 */
package net.syravan.soundboard.domain.usecases.controlapi.request

import net.syravan.soundboard.domain.modules.IVMControlAPIRepository
import net.syravan.soundboard.domain.modules.log.VMLog
import org.koin.core.annotation.Factory

@Factory
internal class VMControlAPIRequestToggleMuteSoundsForMeUseCase(private val repository: IVMControlAPIRepository) {

    companion object {
        private const val TAG = "VMControlAPIRequestToggleMuteSoundsForMeUseCase"
    }

    suspend operator fun invoke(): Boolean {
        return try {
            repository.toggleMuteSoundsForMeAsync()

            // Reaching here only means the repository call returned without throwing.
            true
        } catch (ex: Exception) {
            VMLog.e(TAG, "Exception = $ex")

            false
        }
    }

}
