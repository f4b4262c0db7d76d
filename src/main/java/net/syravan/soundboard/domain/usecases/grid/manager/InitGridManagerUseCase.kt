/*
 * Skips grid manager initialization once it has succeeded on this instance. A true result sets an
 * atomic flag, and later calls log a warning and return true. A false result leaves the flag
 * clear, so the next call tries again.
 */
package net.syravan.soundboard.domain.usecases.grid.manager

import kotlinx.atomicfu.atomic
import net.syravan.soundboard.domain.modules.log.VMLog
import org.koin.core.annotation.Factory

@Factory
class InitGridManagerUseCase
(
    private val gridManagerUseCase: GridManagerUseCase
)
{
    companion object
    {
        private const val TAG: String = "InitGridManagerUseCase"
    }

    // With Koin's @Factory, each injection gets a new instance, so this flag only covers repeat
    // calls on one object.
    private var initialized = atomic(false)

    suspend operator fun invoke(): Boolean
    {
        if(initialized.value)
        {
            VMLog.w(tag = TAG, message = "initialize() -> Already initialized")
            return true
        }

        return gridManagerUseCase.initialize()
                .also()
                {
                    if(it) initialized.value = true
                }
    }
}
