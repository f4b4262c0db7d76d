/*
 * Sends the app-initialized tracking event on every call. It adds a first-launch event when
 * IsFirstLaunchUseCase reports one, then marks the app as already launched.
 */
package net.syravan.soundboard.domain.usecases.initialization

import net.syravan.soundboard.domain.eventrackers.appstate.AppStateEventTracker
import org.koin.core.component.KoinComponent
import org.koin.core.annotation.Factory

@Factory
class InitAppStateTrackingEventsUseCase(
    private val appStateEventTracker: AppStateEventTracker,
    private val isFirstLaunchUseCase: IsFirstLaunchUseCase
) : KoinComponent {

    operator fun invoke() {
        appStateEventTracker.sendAppInitializedTrackingEvent()

        if(isFirstLaunchUseCase()) {
            appStateEventTracker.sendAppFirstLaunchTrackingEvent()
        }

        // This runs after the check because marking first could make the check return false and
        // drop the first-launch event.
        isFirstLaunchUseCase.setAlreadyLaunched()
    }

    companion object {
        private const val TAG = "InitAppStateTrackingEventsUseCase"
    }
}
