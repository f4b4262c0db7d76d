/*
 * Contract that holds API tokens and the current session as state flows, and stores tokens in
 * persistence separately. Suspend calls update tokens or refresh the session, declaring
 * RefreshSessionException and CancellationException so that Java callers see them as checked.
 */
package net.syravan.soundboard.domain.modules

import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.StateFlow
import net.syravan.soundboard.domain.models.syravan.SyravanAPISession
import net.syravan.soundboard.domain.models.syravan.SyravanAPITokens
import net.syravan.soundboard.domain.models.syravan.exceptions.LoginException

interface ISessionRepository {
    suspend fun initialize(): Boolean

    val tokens: StateFlow<SyravanAPITokens?>
    val session: StateFlow<SyravanAPISession?>
    fun setTokensOnPersistence(tokens: SyravanAPITokens)
    val tokensFromPersistence: SyravanAPITokens?
    fun clearTokensOnPersistence()

    @Throws(CancellationException::class, RefreshSessionException::class)
    suspend fun updateTokens(tokens: SyravanAPITokens): SyravanAPISession

    @Throws(CancellationException::class, RefreshSessionException::class)
    suspend fun refreshSession(): SyravanAPISession
    fun clearSession(): Boolean

    /**
     * This is the one session call that also declares LoginException, and its SyravanAPITokens
     * result is nullable.
     */
    @Throws(CancellationException::class, RefreshSessionException::class, LoginException::class)
    suspend fun onRefreshTokens(): SyravanAPITokens?
}
