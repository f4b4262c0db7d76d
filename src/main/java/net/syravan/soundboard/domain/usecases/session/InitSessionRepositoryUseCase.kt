/*
 * Initializes the session repository, then refreshes its session, and maps each refresh failure to
 * a log entry and a Boolean result. It returns false when initialization fails, when the
 * connection fails, or on any unexpected exception. Missing tokens, expired tokens and API errors
 * clear the session but still return true.
 */
package net.syravan.soundboard.domain.usecases.session

import net.syravan.soundboard.domain.eventrackers.appstate.AppStateEventTracker
import net.syravan.soundboard.domain.modules.ISessionRepository
import net.syravan.soundboard.domain.modules.RefreshSessionException
import net.syravan.soundboard.domain.modules.log.VMLog

import org.koin.core.annotation.Factory

@Factory
class InitSessionRepositoryUseCase(
        private val sessionRepository: ISessionRepository,
        private val tracker: AppStateEventTracker
) {
    companion object {
        private const val TAG = "InitSessionRepositoryUseCase"
    }

    suspend operator fun invoke(): Boolean {
        try {
            val initialized = sessionRepository.initialize()
            if (!initialized) {
                VMLog.e(
                        TAG,
                        "initialize() -> Repository failed to initialize"
                )
                return false
            }


            // Runs only after a successful initialize, and the exceptions it throws select the
            // catch branches below.
            sessionRepository.refreshSession()
            VMLog.d(TAG, "initialize() -> Repository initialized and session refreshed")
            return true

        } catch (noTokensException: RefreshSessionException.NoTokens) {
            VMLog.i(TAG, "refreshSession() -> No tokens stored")
            sessionRepository.clearSession()
            // No stored tokens counts as a normal logged-out start, so the session is cleared and
            // true is returned.
            return true
        } catch (expiredTokensException: RefreshSessionException.ExpiredTokens) {
            VMLog.w(TAG, "refreshSession() -> Tokens expired")
            // Clear session and log out the user.
            sessionRepository.clearSession()
            // Only the expired-token branch sends a logout tracking event.
            tracker.sendSessionLogoutTrackingEvent(AppStateEventTracker.SessionLogoutReason.ErrorExpiredToken)

            return true
        } catch (connectionException: RefreshSessionException.ConnectionError) {
            // Unlike the other refresh errors, a connection error leaves the session in place and
            // returns false.
            VMLog.e(TAG, "refreshSession() -> Connection error")
            return false
        } catch (apiException: RefreshSessionException.APIError) {
            VMLog.e(TAG, "refreshSession() -> API Error = $apiException")
            // Remove session.
            sessionRepository.clearSession()

            return true
        } catch (exception: Exception) {
            // Any other exception ends up here, including one thrown by initialize itself, and the
            // session is not cleared.
            VMLog.e(TAG, "refreshSession() -> Unexpected exception = $exception")
            return false
        }
    }
}
