/*
 * Stops every sound and returns a count whose meaning depends on the grid mode. In CONTROLLER mode
 * it stops local players and asks the control API to stop the remote sounds. It returns 0 on
 * success, or null if the request throws. In PREPARE mode it returns how many sounds were playing.
 */
package net.syravan.soundboard.domain.usecases.actions

import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.usecases.controlapi.request.VMControlAPIRequestStopAllSoundsUseCase
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerMode
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerUseCase
import net.syravan.soundboard.domain.usecases.mediaplayer.MultipleInputPlayerUseCase
import org.koin.core.annotation.Single

@Single
class StopAllSoundsActionHandlerUseCase(
    private val controlAPIRequestStopAllSoundsUseCase: VMControlAPIRequestStopAllSoundsUseCase,
    private val gridManagerUseCase: GridManagerUseCase,
    private val multipleInputPlayerUseCase: MultipleInputPlayerUseCase) {
    suspend operator fun invoke(): Int? {
        return when(gridManagerUseCase.mode) {
            GridManagerMode.CONTROLLER -> {
                // Local players are stopped first, even if the remote request then fails.
                multipleInputPlayerUseCase.stopAllPlayers()
                try {
                    controlAPIRequestStopAllSoundsUseCase.invoke()
                    0
                } catch (exception: Exception) {
                    VMLog.e(TAG, "Exception = $exception")
                    // Null lets the caller tell a failed remote stop apart from a successful one.
                    null
                }
            }
            GridManagerMode.PREPARE -> {
                // The count is read before stopping, so with 3 sounds playing the result is 3.
                val stoppedSoundsNumber = multipleInputPlayerUseCase.soundsPlaying.value.toInt()
                multipleInputPlayerUseCase.stopAllPlayers()
                stoppedSoundsNumber
            }
        }
    }

    companion object {
        private const val TAG = "StopAllSoundsActionHandlerUseCase"
    }
}
