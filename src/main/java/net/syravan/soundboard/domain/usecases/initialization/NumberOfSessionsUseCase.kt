/*
 * Keeps a stored session count. A read that finds no stored value seeds it from the played-sounds
 * counter. incrementNumberOfSessions reads the count and stores it plus one.
 */
package net.syravan.soundboard.domain.usecases.initialization

import net.syravan.soundboard.domain.modules.ILocalParametersManager
import net.syravan.soundboard.domain.usecases.mediaplayer.PlayedSoundsCounterUseCase
import org.koin.core.annotation.Factory

@Factory
class NumberOfSessionsUseCase (
    private val localParametersManager: ILocalParametersManager,
    private val playedSoundsCounterUseCase: PlayedSoundsCounterUseCase
)
{
    operator fun invoke(): Int = with(localParametersManager)
    {
        init(TAG)
        var numSessions = getIntParameter(NUMBER_OF_SESSIONS_PARAMETER)
        if (numSessions == null)
        {
            //  We will suppose 10 sounds played per session. THis will be the initial state
            numSessions = playedSoundsCounterUseCase.get() / 10
            setParameterAsync(NUMBER_OF_SESSIONS_PARAMETER, numSessions)
        }

        return numSessions
    }

    fun incrementNumberOfSessions()
    {
        // Reading through invoke seeds a missing count first, so the first increment on an
        // existing install starts from the estimate rather than from zero.
        val numSessions = invoke()
        localParametersManager.setParameterAsync(NUMBER_OF_SESSIONS_PARAMETER, numSessions + 1)
    }

    companion object
    {
        private const val TAG = "NumberOfSessionsUseCase"
        private const val NUMBER_OF_SESSIONS_PARAMETER = "NUMBER_OF_SESSIONS"
    }
}
