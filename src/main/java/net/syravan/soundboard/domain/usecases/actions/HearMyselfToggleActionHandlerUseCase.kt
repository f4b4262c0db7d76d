/*
 * Toggles hearing one's own voice in a way chosen by the grid manager's mode. CONTROLLER mode
 * sends the toggle through the control API use case, logs any Exception and returns false on
 * failure. PREPARE mode changes nothing and returns true.
 */
package net.syravan.soundboard.domain.usecases.actions

import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.usecases.controlapi.request.VMControlAPIRequestToggleHearMyVoiceUseCase
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerMode
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerUseCase

import org.koin.core.annotation.Single

@Single
class HearMyselfToggleActionHandlerUseCase(
    private val controlAPIRequestToggleHearMyVoiceUseCase: VMControlAPIRequestToggleHearMyVoiceUseCase,
    private val gridManagerUseCase: GridManagerUseCase,
) {

    companion object {
        private const val TAG = "HearMyselfToggleActionHandlerUseCase"
    }

    suspend operator fun invoke(): Boolean =
        when (gridManagerUseCase.mode) {
            GridManagerMode.CONTROLLER -> handleActionControllerMode()
            GridManagerMode.PREPARE -> handleActionPrepareMode()
        }

    /**
     * Returns true only when the request returns without throwing.
     */
    private suspend fun handleActionControllerMode(): Boolean =
        try {
            controlAPIRequestToggleHearMyVoiceUseCase.invoke()
            true
        } catch (e: Exception) {
            VMLog.e(TAG, "Exception = $e")
            false
        }

    /**
     * Changes no state and reports success.
     */
    private suspend fun handleActionPrepareMode(): Boolean {
        return true
    }
}
