/*
 * Turns app start, first launch, foreground, background, login and logout moments into named
 * tracking events and passes each to SendTrackingEventUseCase. Most public methods pick one
 * AppState key and go through sendAppStateTrackingEvent, which builds a TrackingEvent carrying
 * only that name. Logout builds its own event with a "reason" property. The only state is the
 * injected use case, and @Single has Koin keep one shared instance.
 */
package net.syravan.soundboard.domain.eventrackers.appstate

import net.syravan.soundboard.domain.models.analytics.AnalyticsConstants.AppState.AppBackgroundKey
import net.syravan.soundboard.domain.models.analytics.AnalyticsConstants.AppState.AppFirstOpenKey
import net.syravan.soundboard.domain.models.analytics.AnalyticsConstants.AppState.AppForegroundKey
import net.syravan.soundboard.domain.models.analytics.AnalyticsConstants.AppState.AppInitializedKey
import net.syravan.soundboard.domain.models.analytics.AnalyticsConstants.AppState.AppLoginButtonClickedKey
import net.syravan.soundboard.domain.models.analytics.AnalyticsConstants.AppState.AppLoginScreenViewKey
import net.syravan.soundboard.domain.models.analytics.AnalyticsConstants.AppState.AppLoginSignInSuccessKey
import net.syravan.soundboard.domain.models.analytics.AnalyticsConstants.AppState.AppLogoutKey
import net.syravan.soundboard.domain.models.analytics.TrackingEvent
import net.syravan.soundboard.domain.usecases.analytics.SendTrackingEventUseCase
import org.koin.core.annotation.Single

@Single
class AppStateEventTracker(
    private val sendTrackingEventUseCase: SendTrackingEventUseCase,
) {
    fun sendAppInitializedTrackingEvent(){
        sendAppStateTrackingEvent(AppInitializedKey)
    }

    fun sendAppFirstLaunchTrackingEvent() {
        sendAppStateTrackingEvent(AppFirstOpenKey)
    }

    fun sendAppBackgroundTrackingEvent() {
        // Background is the only event sent with forceUpload set to true. Every other call through
        // sendAppStateTrackingEvent takes the default of false.
        sendAppStateTrackingEvent(AppBackgroundKey, true)
    }

    fun sendAppForegroundTrackingEvent() {
        sendAppStateTrackingEvent(AppForegroundKey)
    }
    fun sendAppLoginScreenViewTrackingEvent() {
        sendAppStateTrackingEvent(AppLoginScreenViewKey)
    }
    fun sendAppLoginButtonClickedTrackingEvent() {
        sendAppStateTrackingEvent(AppLoginButtonClickedKey)
    }
    fun sendAppLoginSignInSuccessTrackingEvent() {
        sendAppStateTrackingEvent(AppLoginSignInSuccessKey)
    }

    /**
     * appState is used directly as the event name, so callers must pass one of the AppState
     * constants. Only the background method overrides forceUpload.
     */
    private fun sendAppStateTrackingEvent(appState: String, forceUpload: Boolean = false) {
        val trackingEvent = TrackingEvent(eventName = appState)
        sendTrackingEventUseCase(trackingEvent, forceUpload)
    }
    /**
     * Logout skips sendAppStateTrackingEvent because it needs a property: propDef writes
     * reason.value under "reason". For example, ErrorExpiredToken gives reason =
     * "error_expired_token". No forceUpload argument is passed, so the use case's own default
     * applies.
     */
    fun sendSessionLogoutTrackingEvent(reason: SessionLogoutReason) {
        sendTrackingEventUseCase(TrackingEvent(eventName = AppLogoutKey, propDef = { put("reason", reason.value) }))
    }
    /**
     * value is the string that is sent as the reason property. The enum constant's name is never
     * sent.
     */
    enum class SessionLogoutReason(val value: String) {
        LogoutButtonClicked("logout_button_clicked"),
        ErrorExpiredToken("error_expired_token")
    }
}
