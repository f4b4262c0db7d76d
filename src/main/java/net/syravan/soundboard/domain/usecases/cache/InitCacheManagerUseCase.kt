package net.syravan.soundboard.domain.usecases.cache

import kotlinx.atomicfu.atomic
import net.syravan.soundboard.domain.modules.ICacheManager
import net.syravan.soundboard.domain.modules.log.VMLog
import org.koin.core.annotation.Factory

@Factory
class InitCacheManagerUseCase(private val cacheManager: ICacheManager) {

    companion object {
        private const val TAG = "InitCacheManagerUseCase"
    }

    private var initialized = atomic(false)

    suspend operator fun invoke(): Boolean {
        // getAndSet marks this instance initialized before initialize() runs; the flag is
        // cleared again if that call fails, so a later call can retry.
        if (initialized.getAndSet(true)) {
            VMLog.w(TAG, "initialize() -> Already initialized")
            return true
        }

        val result = try {
            cacheManager.initialize()
        } catch (e: Throwable) {
            initialized.value = false
            throw e
        }
        if (!result) initialized.value = false
        return result
    }
}
