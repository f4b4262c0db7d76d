/*
 * Keeps the current API tokens and the session built from them in two state flows, and stores the
 * tokens as JSON in local parameters. A session is built by reading the user id from the access
 * token's payload and fetching that user, and it is published only if that fetch succeeds. Both
 * updateTokens and refreshSession go through generateSessionFromTokens, which puts the candidate
 * tokens in place first and restores the previous ones on failure. onRefreshTokens swaps the
 * tokens using the refresh token without touching the session.
 */
package net.syravan.soundboard.data.session

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import net.syravan.soundboard.data.auth.AuthClient
import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.models.user.VMUser
import net.syravan.soundboard.domain.models.syravan.SyravanAPISession
import net.syravan.soundboard.domain.models.syravan.SyravanAPITokens
import net.syravan.soundboard.domain.models.syravan.exceptions.LoginException
import net.syravan.soundboard.domain.modules.IAuthRepository
import net.syravan.soundboard.domain.modules.ILocalParametersManager
import net.syravan.soundboard.domain.modules.ISessionRepository
import net.syravan.soundboard.domain.modules.ISyravanAPIRepository
import net.syravan.soundboard.domain.modules.RefreshSessionException
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.utils.Base64
import org.koin.core.annotation.Single

@Single(binds = [ISessionRepository::class])
class SessionRepository(
    private val localParametersManager: ILocalParametersManager,
    private val syravanAPIRepository: ISyravanAPIRepository,
    private val authRepository: IAuthRepository,
) : ISessionRepository {

    companion object {
        private const val TAG = "SessionRepository"
        private const val PREFERENCES_TAG = "SessionManager"
        /**
         * Key under which the tokens are stored as a JSON string; PREFERENCES_TAG is the name
         * handed to the parameters manager's init.
         */
        private const val TOKENS_PARAMETER = "API_TOKENS"
    }

    /**
     * Can briefly hold candidate tokens that are not yet validated while generateSessionFromTokens
     * is fetching the user, so observers may see them before the session changes.
     */
    private val _tokens = MutableStateFlow<SyravanAPITokens?>(null)
    override val tokens: StateFlow<SyravanAPITokens?> = _tokens

    /**
     * Set only after a user fetch succeeds, and cleared only by clearSession.
     */
    private val _session = MutableStateFlow<SyravanAPISession?>(null)
    override val session: StateFlow<SyravanAPISession?> = _session

    /**
     * Sets up the local parameters under PREFERENCES_TAG and reports true in every case.
     */
    override suspend fun initialize(): Boolean {
        return initializePersistence()
    }

    /**
     * Removes the stored tokens, both flows and AuthClient's tokens; the stored value is removed
     * through the manager's async setter.
     */
    override fun clearSession(): Boolean {
        clearTokensOnPersistence()
        _tokens.value = null
        _session.value = null
        with(AuthClient) { client.clearTokens() }
        return true
    }

    override suspend fun updateTokens(tokens: SyravanAPITokens): SyravanAPISession {
        return generateSessionFromTokens(tokens)
    }

    /**
     * Reads the stored tokens rather than the in-memory ones, so NoTokens is thrown both when
     * nothing is stored and when the stored JSON fails to decode.
     */
    override suspend fun refreshSession(): SyravanAPISession {
        val tokensFromPersistence = tokensFromPersistence
            ?: throw RefreshSessionException.NoTokens
        // Try to refresh with the tokens from persistence
        return generateSessionFromTokens(tokensFromPersistence)
    }

    /**
     * The in-memory tokens are replaced and persisted here, and the session is not updated.
     */
    override suspend fun onRefreshTokens(): SyravanAPITokens {
        VMLog.d(TAG, "onRefreshTokens()")
        // Depends on tokens already being in memory, for example from an earlier updateTokens or
        // refreshSession.
        val refreshToken =
            tokens.value?.refreshToken ?: throw RefreshSessionException.NoTokens
        return authRepository
            .obtainTokensByRefreshToken(refreshToken).let {
                val newTokens = SyravanAPITokens(
                    accessToken = it.accessToken,
                    refreshToken = it.refreshToken,
                )
                _tokens.value = newTokens
                setTokensOnPersistence(newTokens)
                newTokens
            }
    }

    /**
     * The result is built from _tokens as it stands after the user request, not from the argument.
     * If _tokens is replaced during the call, as onRefreshTokens does, the replaced tokens are
     * what get persisted and put in the session.
     */
    private suspend fun generateSessionFromTokens(tokens: SyravanAPITokens): SyravanAPISession {
        val previousTokens = _tokens.value
        _tokens.value = tokens
        with(AuthClient) { client.clearTokens() }
        try {
            val user = getUser(tokens)
            val upToDateTokens = _tokens.value!!
            setTokensOnPersistence(upToDateTokens)
            val newSession = SyravanAPISession(upToDateTokens, user)
            _session.value = newSession
            return newSession
        } catch (e: Exception) {
            VMLog.e(TAG, "generateSessionFromTokens() -> Exception = $e")
            // Rolls back only the tokens; _session keeps whatever it held before, so a failed
            // update leaves the last good session visible.
            _tokens.value = previousTokens
            with(AuthClient) { client.clearTokens() }
            throw e
        }
    }

    /**
     * Maps failures onto RefreshSessionException. Unauthorized and missing-refresh-token errors
     * become ExpiredTokens. Deserialize and unknown errors become APIError with code -1. HTTP
     * errors keep their code and message, and anything else is rethrown unchanged.
     */
    private suspend fun getUser(tokens: SyravanAPITokens): VMUser {
        return withContext(Dispatchers.Default) {
            try {
                val userId = getUserId(tokens) ?: throw RefreshSessionException.NoTokens
                return@withContext syravanAPIRepository.getUser(userId)
            } catch (e: Exception) {
                VMLog.w(TAG, "getUser() -> Exception = $e")
                if (e is HttpApiException.UnauthorizedError ||
                    e is LoginException.Unauthorized || e is LoginException.NoRefreshToken) {
                    throw RefreshSessionException.ExpiredTokens
                }
                if (e is HttpApiException.CannotDeserialize) {
                    throw RefreshSessionException.APIError(-1, "Cannot deserialize")
                }
                if (e is HttpApiException.APIUnknownError) {
                    throw RefreshSessionException.APIError(-1, "API Unknown error")
                }
                if (e is HttpApiException.HttpError) {
                    throw RefreshSessionException.APIError(e.code, e.msg)
                }
                if (e is LoginException.CannotDeserialize) {
                    throw RefreshSessionException.APIError(-1, "Cannot deserialize")
                }
                if (e is LoginException.APIUnknownError) {
                    throw RefreshSessionException.APIError(-1, "API Unknown error")
                }
                if (e is LoginException.HttpError) {
                    throw RefreshSessionException.APIError(e.code, e.msg)
                }
                throw e
            }
        }
    }

    private fun getUserId(tokens: SyravanAPITokens): String? {
        return getUserIdFromToken(tokens.accessToken)
    }

    /**
     * Treats the token as a JWT and decodes its second dot-separated segment, so for "a.b.c" it
     * parses "b" and returns its "sub" field. Too few segments, bad Base64, non-object JSON or a
     * missing "sub" all give null.
     */
    private fun getUserIdFromToken(accessToken: String): String? {
        try {
            val base64 = accessToken.split(".")[1]
            val decodedJwt = Base64.decodeFromBase64(base64).decodeToString()
            val decodedObject = Json.parseToJsonElement(decodedJwt)
            return decodedObject.jsonObject["sub"]?.jsonPrimitive?.content
        } catch (e: Exception) {
            return null
        }
    }

    private fun initializePersistence(): Boolean {
        localParametersManager.init(PREFERENCES_TAG)
        return true
    }

    /**
     * Decoded on every read; ignoreUnknownKeys lets stored JSON carry extra fields. Any decode
     * error is logged and turned into null.
     */
    override val tokensFromPersistence: SyravanAPITokens? get() {
        try {
            val jsonString = localParametersManager.getStringParameter(TOKENS_PARAMETER)
                ?: return null
            return Json {
                ignoreUnknownKeys = true
            }.decodeFromString(SyravanAPITokens.serializer(), jsonString)
        } catch (e: Exception) {
            VMLog.e(TAG, "Error loading tokens from persistence -> Exception = $e")
        }
        return null
    }

    override fun clearTokensOnPersistence() {
        localParametersManager.setParameterAsync(TOKENS_PARAMETER, null)
    }

    /**
     * Written through the async setter, so a read right afterwards may not yet see the new value.
     */
    override fun setTokensOnPersistence(tokens: SyravanAPITokens) {
        val jsonString = Json.encodeToString(SyravanAPITokens.serializer(), tokens)
        localParametersManager.setParameterAsync(TOKENS_PARAMETER, jsonString)
    }
}
