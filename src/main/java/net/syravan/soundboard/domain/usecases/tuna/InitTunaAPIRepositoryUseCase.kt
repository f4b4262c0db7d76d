/*
 * Guards the one-time initialization of the Tuna API repository. The first call on an instance
 * runs initialize() and returns its result. Later calls on the same instance only log a warning
 * and return true.
 */
package net.syravan.soundboard.domain.usecases.tuna

import kotlinx.atomicfu.AtomicBoolean
import kotlinx.atomicfu.atomic

import net.syravan.soundboard.data.tuna.TunaAPIRepository
import net.syravan.soundboard.domain.modules.log.VMLog

import org.koin.core.annotation.Factory

@Factory
class InitTunaAPIRepositoryUseCase(
    private val tunaAPIRepository: TunaAPIRepository,
) {
    private var initialized: AtomicBoolean = atomic(false)
    operator fun invoke(): Boolean =
        if (initialized.getAndSet(true)) {
            VMLog.w(TAG, "initialize() -> Already initialized")
            true
        } else {
            tunaAPIRepository.initialize()
        }

    companion object {
        private const val TAG = "InitTunaAPIRepositoryUseCase"
    }
}
