package net.syravan.soundboard.domain.usecases.platform

import net.syravan.soundboard.domain.modules.platform.IPlatformTools

import org.koin.core.annotation.Factory

/**
 * UseCase: Sets whether the device screen should stay on.
 *
 * Detailed behavior:
 * - Delegates to the platform implementation to keep the screen on or restore default behavior.
 *
 * Parameters:
 * - enabled: true to keep the screen on, false otherwise
 */
@Factory
class SetScreenAlwaysOnUseCase(
    private val platform: IPlatformTools
) {
    operator fun invoke(enabled: Boolean) {
        // Nothing here tracks the current state, so repeated calls with the same value all reach
        // the platform.
        platform.setScreenAlwaysOn(enabled = enabled)
    }
}
