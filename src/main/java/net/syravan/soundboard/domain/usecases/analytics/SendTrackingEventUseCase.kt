/*
 * Tags each tracking event with the current screen orientation, then hands it to the analytics
 * dispatcher. forceUpload is passed through and is false unless given.
 */
package net.syravan.soundboard.domain.usecases.analytics

import net.syravan.soundboard.domain.models.analytics.BaseEvent
import net.syravan.soundboard.domain.modules.IAnalyticsEventDispatcher
import net.syravan.soundboard.domain.modules.platform.IPlatformTools
import net.syravan.soundboard.domain.modules.platform.ScreenOrientation
import org.koin.core.annotation.Factory

@Factory
class SendTrackingEventUseCase(
    private val dispatcher: IAnalyticsEventDispatcher,
    private val platformTools: IPlatformTools,
) {

    operator fun invoke(event: BaseEvent, forceUpload: Boolean = false) {

        // The orientation is read on every call, so the tag reflects the orientation at the moment
        // the event is sent.
        val screenOrientation = when (platformTools.screenOrientation) {
            ScreenOrientation.PORTRAIT -> "portrait"
            ScreenOrientation.LANDSCAPE -> "landscape"
        }

        // Writes into the caller's event object and replaces any screen_orientation value already
        // there.
        event.properties["screen_orientation"] = screenOrientation

        dispatcher.trackEvent(event, forceUpload)
    }
}
