/*
 * Starts the feature-flag repository once per instance. It keys the repository by the device ID,
 * uses the SDK key from the build environment and takes user attributes from
 * GetFeatureFlagUserAttributesUseCase. The suspend variant returns the outcome, and the callback
 * variant reports it. Both variants check the same atomic flag.
 */
package net.syravan.soundboard.domain.usecases.featureflags

import kotlinx.atomicfu.atomic
import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.modules.IFeatureFlagRepository
import net.syravan.soundboard.domain.modules.ISessionRepository
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.framework.platform.PlatformTools
import org.koin.core.annotation.Factory

@Factory
class InitFeatureFlagsUseCase(
    private val repository: IFeatureFlagRepository,
    private val sessionRepository: ISessionRepository,
    private val platformTools: PlatformTools,
    private val getFeatureFlagUserAttributesUseCase: GetFeatureFlagUserAttributesUseCase
) {

    private var initialized = atomic(false)

    suspend operator fun invoke(): Boolean {
        // Only one caller can win compareAndSet. The flag flips before repository.init runs, so
        // any concurrent or later call returns true at once, without waiting and whatever init
        // returns.
        val initWaiter = initialized.compareAndSet(false, true)
        if (!initWaiter) {
            VMLog.w(TAG, "initialize() -> Already initialized")
            return true
        }
        // Uses the device ID, which platform tools always provide (a non-null String), so no
        // session user ID fallback is needed.
        return repository.init(
            sdkKey = VMBuildConfig.ENVIRONMENT.splitIoClientKey,
            matchingKey = platformTools.deviceID,
            userAttributes = getFeatureFlagUserAttributesUseCase.invoke(),
            null
        )
    }

    operator fun invoke(callback: (isSuccess: Boolean) -> Unit) {
        val initWaiter = initialized.compareAndSet(false, true)
        if (!initWaiter) {
            VMLog.w(TAG, "initialize() -> Already initialized")
            callback(true)
            return
        }
        // Like the suspend variant, this passes the device ID.
        repository.init(
            sdkKey = VMBuildConfig.ENVIRONMENT.splitIoClientKey,
            matchingKey = platformTools.deviceID,
            null,
            userAttributes = getFeatureFlagUserAttributesUseCase.invoke(),
            callback = { callback(it) }
        )
    }

    companion object {
        private const val TAG = "InitFeatureFlagsUseCase"
    }
}
