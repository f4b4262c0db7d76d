/*
 * Toggles background sound effects in a way chosen by the grid manager's mode. In CONTROLLER mode
 * it sends a toggle request through the control API use case and returns false if that call
 * throws. In PREPARE mode it flips the background-effects flag held by GridManagerUseCase and
 * always returns true. The class is registered as a Koin singleton.
 */
package net.syravan.soundboard.domain.usecases.actions

import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.usecases.controlapi.request.VMControlAPIRequestToggleBackgroundSoundUseCase
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerMode
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerUseCase

import org.koin.core.annotation.Single

@Single
class BackgroundEffectsToggleActionHandlerUseCase(
    private val controlAPIRequestToggleBackgroundSoundUseCase: VMControlAPIRequestToggleBackgroundSoundUseCase,
    private val gridManagerUseCase: GridManagerUseCase,
) {

    companion object {
        private const val TAG = "BackgroundEffectsToggleActionHandlerUseCase"
    }

    suspend operator fun invoke(): Boolean {
        // The mode is read once, so the branch is fixed before any suspending call runs.
        val mode = gridManagerUseCase.mode
        // The when has no else branch, so it covers every GridManagerMode, and adding a mode stops
        // this from compiling until it is handled here.
        return when (mode) {
            GridManagerMode.CONTROLLER -> {
                try {
                    controlAPIRequestToggleBackgroundSoundUseCase.invoke()
                    true
                } catch (e: Exception) {
                    VMLog.e(TAG, "Exception = $e")
                    false
                }
            }

            GridManagerMode.PREPARE -> {
                // Reads the current flag and stores its negation; for example, enabled true is
                // stored as false.
                val enabled = !gridManagerUseCase.backgroundEffectsEnabled
                gridManagerUseCase.setBackgroundEffectsEnabled(enabled)
                true
            }
        }
    }
}
