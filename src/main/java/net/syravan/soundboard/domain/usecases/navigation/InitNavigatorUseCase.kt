/*
 * Registers every route in allRoutes once per instance, using an atomic flag so that later calls
 * only log a warning.
 */
package net.syravan.soundboard.domain.usecases.navigation

import kotlinx.atomicfu.atomic

import net.syravan.soundboard.domain.models.navigation.allRoutes
import net.syravan.soundboard.domain.modules.log.VMLog

import org.koin.core.annotation.Factory

@Factory
class InitNavigatorUseCase {

    companion object {
        private const val TAG = "InitNavigatorUseCase"
    }

    private var initialized = atomic(false)

    operator fun invoke(): Boolean {
        // getAndSet returns the old value, so only the first call on this instance sees false and
        // registers routes; every call returns true.
        if (initialized.getAndSet(true)) {
            VMLog.w(TAG, "initialize() -> Already initialized")
            return true
        }

        // Register all navigation routes
        allRoutes.forEach { route ->
            route.register()
        }

        return true
    }
}
