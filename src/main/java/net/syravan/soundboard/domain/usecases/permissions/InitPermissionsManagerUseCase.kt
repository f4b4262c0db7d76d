/*
 * Guards the permissions manager's startup. The first call runs the manager's initialize. Later
 * calls on the same instance log a warning and return true without running it again.
 */
package net.syravan.soundboard.domain.usecases.permissions

import kotlinx.atomicfu.atomic
import net.syravan.soundboard.domain.modules.log.VMLog
import org.koin.core.annotation.Factory

@Factory
class InitPermissionsManagerUseCase(
    private val permissionsManagerUseCase: PermissionsManagerUseCase
) {

    companion object {
        private const val TAG = "InitPermissionsManagerUseCase"
    }

    private var initialized = atomic(false)

    /**
     * It initializes the permission manager once, checks the current permissions and starts the observers.
     */
    suspend operator fun invoke(): Boolean {
        if (initialized.value) {
            VMLog.w(TAG, "initialize() -> Already initialized")
            return true
        }
        // The flag is set only on a true result, so a false return leaves later calls free to
        // retry initialization.
        return (permissionsManagerUseCase.initialize().also {
            if (it) initialized.value = true
        })
    }

}
