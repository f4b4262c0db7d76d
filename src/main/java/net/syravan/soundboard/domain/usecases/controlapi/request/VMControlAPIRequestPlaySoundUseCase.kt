/*
 * Asks the control-API repository to play a given sound and reports success as a Boolean rather
 * than throwing.
 */
package net.syravan.soundboard.domain.usecases.controlapi.request

import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.modules.IVMControlAPIRepository
import net.syravan.soundboard.domain.modules.log.VMLog
import org.koin.core.annotation.Factory

@Factory
class VMControlAPIRequestPlaySoundUseCase(private val repository: IVMControlAPIRepository) {

    companion object {
        private const val TAG = "VMControlAPIRequestPlaySoundUseCase"
    }

    suspend operator fun invoke(sound: VMSound): Boolean {
        return try {
            // The result is true once this call completes normally; any Exception it throws is
            // logged through VMLog.e and returns false.
            repository.playSoundAsync(sound)

            true
        }
        catch (ex: Exception) {
            VMLog.e(TAG, "Exception = ${ex}")

            false
        }
    }
}
