package net.syravan.soundboard.domain.usecases.platform

import net.syravan.soundboard.domain.modules.platform.IPlatformTools

import org.koin.core.annotation.Factory

/**
 * UseCase: Opens the app's system settings page.
 *
 * Detailed behavior:
 * - Non-suspending function that delegates to the platform implementation.
 * - Optional callback `onSettingsReturn` will be invoked once the user returns from settings.
 *
 * Parameters:
 * - onSettingsReturn: Optional callback invoked when the user comes back from the settings screen.
 */
@Factory
class OpenAppSettingsUseCase(
    private val platform: IPlatformTools
) {
    operator fun invoke(onSettingsReturn: (() -> Unit)? = null) {
        // The platform always receives a non-null callback, even when the caller passes none; in
        // that case the callback does nothing.
        platform.openAppSettings(onSettingsReturn = {
            onSettingsReturn?.invoke()
        })
    }
}
