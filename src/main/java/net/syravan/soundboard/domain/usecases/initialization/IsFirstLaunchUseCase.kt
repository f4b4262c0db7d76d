/*
 * Treats a launch as the first only when no already-launched flag is stored and the played-sounds
 * count is zero. setAlreadyLaunched stores the flag, so later checks return false.
 */
package net.syravan.soundboard.domain.usecases.initialization

import net.syravan.soundboard.domain.modules.ILocalParametersManager
import net.syravan.soundboard.domain.usecases.mediaplayer.PlayedSoundsCounterUseCase
import org.koin.core.annotation.Factory

@Factory
class IsFirstLaunchUseCase (
    private val localParametersManager: ILocalParametersManager,
    private val playedSoundsCounterUseCase: PlayedSoundsCounterUseCase
)
{
    operator fun invoke(): Boolean = with(localParametersManager)
    {
        init(TAG)
        // Only whether the flag exists matters, not its stored value. A single played sound also
        // rules out a first launch, even with no flag.
        getBooleanParameter(ALREADY_LAUNCHED_PARAMETER) == null && playedSoundsCounterUseCase.get() == 0
    }

    fun setAlreadyLaunched()
    {
        localParametersManager.setParameterAsync(ALREADY_LAUNCHED_PARAMETER, true)
    }

    companion object
    {
        private const val TAG = "FirstLaunchUseCase"
        private const val ALREADY_LAUNCHED_PARAMETER = "ALREADY_LAUNCHED"
    }
}
