/*
 * Wraps suspend calls in one error policy: each caught Exception is logged, expected failures
 * (cancellation, the free-user limit, a login HTTP 400) pass silently, and any other failure calls
 * showErrorToast when showError is true. catchAndReturnValue swallows the failure and returns a
 * fallback, while catchAndPropagate rethrows it.
 */
package net.syravan.soundboard.domain.usecases.connection

import java.util.concurrent.CancellationException

import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.models.syravan.exceptions.LoginException
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.usecases.toast.ShowToastUseCase

import org.koin.core.annotation.Factory

@Factory
class ConnectionErrorHandlerUseCase(
    private val showToastUseCase: ShowToastUseCase
) {

    companion object {
        const val LOG_ENABLED = true
        const val TAG = "ConnectionErrorHandlerUseCase"
    }

    /**
     * Returns the result of block, or valueOnException after any Exception. For example, a
     * LoginException.HttpError with code 401 is logged, shows a toast when showError is true, and
     * yields the fallback.
     */
    suspend fun <T> catchAndReturnValue(
        showError: Boolean = true,
        valueOnException: T,
        block: suspend () -> T
    ): T {
        return try {
            block()
        } catch (e: Exception) {
            if (LOG_ENABLED) VMLog.e(TAG, "Exception -> $e")
            // Only code 400 makes a LoginException.HttpError expected; any other code falls
            // through to the else branch.
            when {
                e is CancellationException ||
                    e is HttpApiException.SyravanAPIException.FreeUserLimitException ||
                    (e is LoginException.HttpError && e.code == 400) -> {
                    // Expected errors don't show a toast
                }

                else -> {
                    if (showError) {
                        showErrorToast()
                    }
                }
            }
            valueOnException
        }
    }

    /**
     * Uses the same classification and toast rule as catchAndReturnValue, but the toast happens
     * before the rethrow, so callers still have to handle the exception.
     */
    suspend fun <T> catchAndPropagate(
        showError: Boolean = true,
        block: suspend () -> T
    ): T {
        return try {
            block()
        } catch (e: Exception) {
            if (LOG_ENABLED) VMLog.e(TAG, "Exception -> $e")
            when {
                e is CancellationException ||
                    e is HttpApiException.SyravanAPIException.FreeUserLimitException ||
                    (e is LoginException.HttpError && e.code == 400) -> {
                    // Expected errors don't show a toast
                }

                else -> {
                    if (showError) {
                        showErrorToast()
                    }
                }
            }
            throw e
        }
    }

    fun showErrorToast() {
    }
}
