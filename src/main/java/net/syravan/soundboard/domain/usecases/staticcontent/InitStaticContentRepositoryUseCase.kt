/*
 * Runs the static content repository's initialize once per instance of this use case and returns
 * its result. Later calls on the same instance only log a warning and return true.
 */
package net.syravan.soundboard.domain.usecases.staticcontent

import kotlinx.atomicfu.AtomicBoolean
import kotlinx.atomicfu.atomic

import net.syravan.soundboard.domain.modules.IStaticContentRepository
import net.syravan.soundboard.domain.modules.log.VMLog

import org.koin.core.annotation.Factory

@Factory
class InitStaticContentRepositoryUseCase(private val repository: IStaticContentRepository) {
    private var initialized: AtomicBoolean = atomic(false)

    suspend operator fun invoke(): Boolean {
        // getAndSet flips the flag atomically, so among concurrent callers only the first reaches
        // the repository.
        if (initialized.getAndSet(true)) {
            VMLog.w(TAG, "initialize() -> Already initialized")
            return true
        }

        return repository.initialize()
    }

    companion object {
        private const val TAG = "InitStaticContentRepositoryUseCase"
    }
}
