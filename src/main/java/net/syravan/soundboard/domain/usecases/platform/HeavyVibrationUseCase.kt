package net.syravan.soundboard.domain.usecases.platform

import net.syravan.soundboard.domain.modules.platform.IPlatformTools
import net.syravan.soundboard.domain.modules.platform.Platform
import net.syravan.soundboard.domain.modules.platform.VibrationType

import org.koin.core.annotation.Factory

/**
 * Use case: HeavyVibrationUseCase
 *
 * Executes a platform-dependent haptic feedback action.
 *
 * Platform behavior:
 * - Android: triggers a "heavy click" vibration
 * - Other platforms: trigger a heavy impact vibration
 *
 * Returns:
 * - Boolean indicating whether the haptic feedback was successfully triggered
 */
@Factory
class HeavyVibrationUseCase(
    private val platform: IPlatformTools
) {
    operator fun invoke(): Boolean {
        // Unlike the long-press case, Android uses a vibration effect here rather than a haptic
        // constant. Any non-Android platform gets the iOS heavy impact type.
        return if(Platform.isAndroid){
            platform.vibrate(VibrationType.Android.Vibration.HEAVY_CLICK)
        } else {
            platform.vibrate(VibrationType.IOS.Impact.HEAVY)
        }
    }
}
