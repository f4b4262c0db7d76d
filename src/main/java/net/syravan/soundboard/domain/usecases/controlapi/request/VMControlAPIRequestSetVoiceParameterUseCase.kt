/*
 * Asks the control API repository to set one voice parameter, identified by the parameter's name,
 * to a float value, and turns the outcome into a Boolean instead of letting a failure reach the
 * caller.
 */
package net.syravan.soundboard.domain.usecases.controlapi.request

import net.syravan.soundboard.domain.models.voice.VMVoiceParameter
import net.syravan.soundboard.domain.modules.IVMControlAPIRepository
import net.syravan.soundboard.domain.modules.log.VMLog

import org.koin.core.annotation.Factory

@Factory
class VMControlAPIRequestSetVoiceParameterUseCase(
    private val repository: IVMControlAPIRepository
) {

    suspend operator fun invoke(parameter: VMVoiceParameter, value: Float): Boolean {
        return try {
            repository.setVoiceParameterAsync(parameter.name, value)

            true
        } catch (e: Exception) {
            VMLog.e(TAG, "Exception = $e")

            false
        }
    }

    companion object {
        private const val TAG = "VMControlAPIRequestSetVoiceParameterUseCase"
    }
}
