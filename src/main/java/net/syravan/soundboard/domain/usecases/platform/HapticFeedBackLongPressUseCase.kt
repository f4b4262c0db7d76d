package net.syravan.soundboard.domain.usecases.platform

import net.syravan.soundboard.domain.modules.platform.IPlatformTools
import net.syravan.soundboard.domain.modules.platform.Platform
import net.syravan.soundboard.domain.modules.platform.VibrationType

import org.koin.core.annotation.Factory

/**
 * Use case: HapticFeedBackLongPressUseCase
 *
 * Executes a platform-dependent haptic feedback action.
 *
 * Platform behavior:
 * - Android: triggers a "long press" haptic feedback
 * - Other platforms: trigger a medium impact vibration
 *
 * Returns:
 * - Boolean indicating whether the haptic feedback was successfully triggered
 */
@Factory
class HapticFeedBackLongPressUseCase(
    private val platform: IPlatformTools
) {
    operator fun invoke(): Boolean {
        // Only Android gets the Android haptic constant. Every other platform, not just iOS,
        // receives the iOS medium impact type.
        return if(Platform.isAndroid){
            platform.vibrate(VibrationType.Android.Haptic.LONG_PRESS)
        } else {
            platform.vibrate(VibrationType.IOS.Impact.MEDIUM)
        }
    }
}
