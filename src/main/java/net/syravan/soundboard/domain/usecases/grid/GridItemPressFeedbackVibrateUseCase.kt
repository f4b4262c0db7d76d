/*
 * Gives a grid-item press one haptic tap: a click vibration on Android, and a medium impact on
 * every other platform. The expression body returns whatever platform.vibrate returns.
 */
package net.syravan.soundboard.domain.usecases.grid

import net.syravan.soundboard.domain.modules.platform.IPlatformTools
import net.syravan.soundboard.domain.modules.platform.Platform
import net.syravan.soundboard.domain.modules.platform.VibrationType
import org.koin.core.annotation.Factory

@Factory
class GridItemPressFeedbackVibrateUseCase(
    private val platform: IPlatformTools
) {
    operator fun invoke() =
        if (Platform.isAndroid) {
            platform.vibrate(VibrationType.Android.Vibration.CLICK)
        } else {
            platform.vibrate(VibrationType.IOS.Impact.MEDIUM)
        }
}
