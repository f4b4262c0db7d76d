/*
 * Runs the interactive login and logout flows for the app session by combining confirmation
 * dialogs, analytics events and session use cases. Login asks for confirmation, opens the web
 * login, then suspends until a session arrives or the timeout passes. Logout asks for
 * confirmation, then deletes the session and, on iOS release builds, also clears the web view
 * caches. Both flows return false only when a dialog is shown and not answered positively. The
 * repository's observable session value is read by both isLoggedIn and the content rotation step.
 */
package net.syravan.soundboard.domain.usecases.session

import kotlin.time.Duration
import net.syravan.soundboard.domain.eventrackers.appstate.AppStateEventTracker
import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.models.common.VMBuildType
import net.syravan.soundboard.domain.models.common.VMLicenseType
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.modules.ISessionRepository
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.platform.Platform
import net.syravan.soundboard.domain.usecases.syravan.DeleteSessionUseCase
import net.syravan.soundboard.domain.usecases.syravan.OpenLoginWebUseCase
import net.syravan.soundboard.domain.usecases.syravan.WaitForSessionUseCase
import net.syravan.soundboard.domain.usecases.syravan.soundboards.RotateSyravanContentUseCase
import net.syravan.soundboard.domain.usecases.web.DeleteWebViewCachesUseCase
import net.syravan.soundboard.presentation.common.CommonDialogs
import org.koin.core.annotation.Factory

/**
 * Koin's Factory annotation makes the container build a new instance for each request, so the
 * class keeps no state beyond its injected collaborators.
 */
@Factory
class LoginFlowUseCase(
    private val tracker: AppStateEventTracker,
    private val commonDialogs: CommonDialogs,
    private val waitForSessionUseCase: WaitForSessionUseCase,
    private val openLoginWebUseCase: OpenLoginWebUseCase,
    private val sessionRepository: ISessionRepository,
    private val deleteSessionUseCase: DeleteSessionUseCase,
    private val deleteWebViewCachesUseCase: DeleteWebViewCachesUseCase,
    private val rotateSyravanContentUseCase: RotateSyravanContentUseCase
) {

    fun isLoggedIn(): Boolean = sessionRepository.session.value != null

    suspend fun login(timeout: Duration = Duration.INFINITE, showDialogs: Boolean = true, sendTrackingEvents: Boolean = true): Boolean {
        if (showDialogs) {
            if (sendTrackingEvents) tracker.sendAppLoginScreenViewTrackingEvent()
            val showLoginDialogResult = commonDialogs.showLoginDialog()
            // Any result other than a positive click, including dismissal, stops the flow before
            // the web login opens.
            if (showLoginDialogResult !is DialogResult.UserInteracted.Positive) {
                return false
            }
        }

        if (sendTrackingEvents) tracker.sendAppLoginButtonClickedTrackingEvent()
        openLoginWebUseCase.invoke()

        // Suspends for up to timeout, so with the default infinite duration it waits until
        // WaitForSessionUseCase returns.
        val sessionResult = waitForSessionUseCase.invoke(timeout)
        // A false result still returns true but skips the content rotation and the success event.
        if (!sessionResult) return true
        rotateSyravanContent()
        if (sendTrackingEvents) tracker.sendAppLoginSignInSuccessTrackingEvent()
        return true
    }

    private suspend fun rotateSyravanContent() {
        val license = sessionRepository.session.value?.user?.license
        // Only Free licenses rotate content, and a missing session or user gives null here, which
        // also returns early.
        if (license != VMLicenseType.Free) return
        try {
            rotateSyravanContentUseCase.invoke()
        } catch (ex: Exception) {
            VMLog.e(TAG, "Error rotating voices = $ex")
        }
    }

    suspend fun logout(showDialogs: Boolean = true, sendTrackingEvents: Boolean = true): Boolean {
        if (showDialogs) {
            val showLogoutDialogResult = commonDialogs.showLogoutDialog()
            if (showLogoutDialogResult !is DialogResult.UserInteracted.Positive) {
                return false
            }
        }

        if (sendTrackingEvents) tracker.sendSessionLogoutTrackingEvent(AppStateEventTracker.SessionLogoutReason.LogoutButtonClicked)
        deleteSessionUseCase.invoke()

        // Caches are cleared only when both conditions hold, so every other build type and
        // platform keeps them.
        if (VMBuildConfig.BUILD_TYPE == VMBuildType.RELEASE && Platform.isIOS) {
            deleteWebViewCachesUseCase.invoke()
        }

        return true

    }

    companion object {
        private const val TAG = "LoginFlowUseCase"
    }

}
