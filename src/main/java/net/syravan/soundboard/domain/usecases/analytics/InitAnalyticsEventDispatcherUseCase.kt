/*
 * Starts the analytics dispatcher with the key, secret and environment from the build's
 * environment config, at most once per use-case instance, and reports whether that start
 * succeeded.
 */
package net.syravan.soundboard.domain.usecases.analytics

import kotlinx.atomicfu.atomic
import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.modules.IAnalyticsEventDispatcher
import net.syravan.soundboard.domain.modules.log.VMLog
import org.koin.core.annotation.Factory

@Factory
class InitAnalyticsEventDispatcherUseCase(
    private val dispatcher: IAnalyticsEventDispatcher,
) {
    companion object {
        private const val TAG = "InitAnalyticsEventDispatcherUseCase"
    }

    private var initialized = atomic(false)

    suspend operator fun invoke(): Boolean {

        // getAndSet lets only the first caller on this instance go on. The flag is set before
        // initialize runs and is never cleared, so later calls return true even if the first start
        // returned false.
        val alreadyInitialized = initialized.getAndSet(true)
        if (alreadyInitialized) {
            VMLog.w(TAG, "initialize() -> Already initialized")
            return true
        }

        val result: Boolean = dispatcher.initialize(
            key = VMBuildConfig.ENVIRONMENT.mParticleKey,
            secret = VMBuildConfig.ENVIRONMENT.mParticleSecret,
            environment = VMBuildConfig.ENVIRONMENT.mParticleEnvironment,
        )

        if (!result) return false

        return true
    }
}
