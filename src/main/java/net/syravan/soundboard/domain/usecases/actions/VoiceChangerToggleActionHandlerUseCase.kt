/*
 * Handles a voice changer toggle action according to the grid manager's current mode. In
 * CONTROLLER mode it sends a toggle request through the control API use case; in PREPARE mode it
 * only flips the grid manager's stored flag. Both paths report the outcome as a Boolean.
 */
package net.syravan.soundboard.domain.usecases.actions

import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.usecases.controlapi.request.VMControlAPIRequestToggleVoiceChangerUseCase
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerMode
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerUseCase
import net.syravan.soundboard.domain.usecases.session.LoginFlowUseCase

import org.koin.core.annotation.Single

@Single
class VoiceChangerToggleActionHandlerUseCase(
    private val controlAPIRequestToggleVoiceChangerUseCase: VMControlAPIRequestToggleVoiceChangerUseCase,
    private val gridManagerUseCase: GridManagerUseCase,
    private val loginFlowUseCase: LoginFlowUseCase
) {

    /**
     * The when covers both modes, so its Boolean result is what invoke returns.
     */
    suspend operator fun invoke() = when (gridManagerUseCase.mode) {
        GridManagerMode.CONTROLLER -> handleActionControllerMode()
        GridManagerMode.PREPARE -> handleActionPrepareMode()
    }

    private suspend fun handleActionControllerMode():Boolean {
        return try {
            controlAPIRequestToggleVoiceChangerUseCase.invoke()
            true
        }catch (exception:Exception) {
            VMLog.e(TAG,"Exception = $exception")
            false
        }
    }

    private suspend fun handleActionPrepareMode():Boolean {
        val isVoiceChangerEnabled = gridManagerUseCase.voiceChangerEnabled
        // Writes back the negation of the value just read, so false becomes true and true becomes
        // false.
        gridManagerUseCase.setVoiceChangerEnabled(!isVoiceChangerEnabled)
        return true
    }

    companion object {
        private const val TAG = "VoiceChangerToggleActionHandlerUseCase"
    }
}
