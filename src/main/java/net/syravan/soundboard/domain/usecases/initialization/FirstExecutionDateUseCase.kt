/*
 * Returns the first-execution timestamp in epoch milliseconds. The first request that finds no
 * stored value creates and stores one. That value is the current time when IsFirstLaunchUseCase
 * reports a first launch, and a fixed default constant otherwise.
 */
package net.syravan.soundboard.domain.usecases.initialization

import kotlinx.datetime.Clock
import net.syravan.soundboard.domain.modules.ILocalParametersManager
import org.koin.core.annotation.Factory

@Factory
class FirstExecutionDateUseCase
    (
    private val localParametersManager: ILocalParametersManager,
    private val isFirstLaunchUseCase: IsFirstLaunchUseCase
)
{
    operator fun invoke(): Long
    {
        localParametersManager.init(TAG)

        localParametersManager.getLongParameter(FIRST_EXECUTION_DATE_PARAMETER)
            ?.let()
            {
                return it
            }

        // Only a first launch records the current time. A missing value on an install that has
        // already launched, or has played sounds, gets the constant instead.
        val now = if (isFirstLaunchUseCase()) {
            Clock.System.now().toEpochMilliseconds()
        } else {
            FIRST_EXECUTION_DEFAULT_DATE
        }

        set(now)

        return now
    }

    fun set(date: Long)
    {
        localParametersManager.setParameterAsync(FIRST_EXECUTION_DATE_PARAMETER, date)
    }

    companion object
    {
        private const val TAG: String = "FirstExecutionDateUseCase"
        private const val FIRST_EXECUTION_DATE_PARAMETER: String = "FIRST_EXECUTION_DATE"

        private const val FIRST_EXECUTION_DEFAULT_DATE : Long =  1753224800000L
    }
}
