/*
 * Turns a login deeplink into stored tokens. It parses the URL, takes its code argument, exchanges
 * that code through ObtainTokensWithCodeUseCase and saves the tokens with updateTokens. The
 * Boolean is true only when both steps succeed.
 */
package net.syravan.soundboard.domain.usecases.syravan

import net.syravan.soundboard.domain.modules.ISessionRepository
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.utils.parseUri

import org.koin.core.annotation.Factory

@Factory
class HandleLoginDeeplinkUseCase(
    private val obtainTokensWithCodeUseCase: ObtainTokensWithCodeUseCase,
    private val sessionRepository: ISessionRepository

) {
    companion object {
        private const val TAG = "HandleLoginDeeplinkUseCase"
        const val CODE_ARG = "code"
        const val ISNEW_ARG = "isNew"
        const val USERID_ARG = "userId"
    }

    suspend operator fun invoke(url: String): Boolean {
        // The url carries the login code, so it is not logged
        VMLog.d(TAG, "login deeplink received")
        // If parseUri returns null, the elvis below returns false.
        return url.parseUri()?.let {
            it.args?.get(CODE_ARG)?.let { code ->
                VMLog.d(TAG, "code received")
                if (code.isNotEmpty()) {
                    try {
                        val result = obtainTokensWithCodeUseCase(code)
                        sessionRepository.updateTokens(result)

                        // Because let is inline, this returns from invoke itself and skips the
                        // false fallbacks.
                        return true

                    } catch (exception: Exception) {
                        // A failed exchange or save is logged here and ends in false rather than
                        // propagating.
                        VMLog.e(TAG, "Exception = $exception")
                    }
                }
                return@let false
            }
            // This is reached when the code is missing, empty or failed, and the inner let's value
            // is discarded.
            return@let false
        } ?: return false
    }
}
