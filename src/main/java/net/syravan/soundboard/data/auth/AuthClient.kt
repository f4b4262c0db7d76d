/*
 * Builds a shared Ktor HTTP client that adds bearer tokens from the session repository and asks it
 * for new tokens when a refresh is needed. The lazy client passes two callbacks to
 * createAuthClient: one reads the current tokens, and the other calls onRefreshTokens and turns
 * any exception into null. Every request gets JSON content negotiation, 30-second timeouts and a
 * User-Agent built from platform and build values. clearTokens drops the bearer provider's cached
 * tokens.
 */
package net.syravan.soundboard.data.auth

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.authProviders
import io.ktor.client.plugins.auth.providers.BearerAuthProvider
import io.ktor.client.plugins.auth.providers.BearerTokens
import io.ktor.client.plugins.auth.providers.RefreshTokensParams
import io.ktor.client.plugins.auth.providers.bearer
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.logging.SIMPLE
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.modules.ISessionRepository
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.platform.IPlatformTools
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

object AuthClient: KoinComponent {
    private const val LOG_ENABLED = false
    private const val TAG = "AuthClient"

    private val platformTools: IPlatformTools by inject()

    /**
     * This is set when the object initializes, so IPlatformTools must already be registered in
     * Koin before AuthClient is first used. It joins the platform, the build name and code, and
     * the lowercased CPU architecture.
     */
    private val defaultUserAgent: String =
        "VMSoundboard ${if (platformTools.isAndroid) "Android" else "iOS"} ${VMBuildConfig.VERSION_NAME}-${VMBuildConfig.VERSION_CODE} ${platformTools.CPUArch.lowercase()}"

    /**
     * The client is built on first access, and each callback looks up ISessionRepository again
     * rather than keeping one instance.
     */
    val client: HttpClient by lazy {
        createAuthClient(
            onLoadTokens = {
                get<ISessionRepository>().tokens.value?.let { tokens ->
                    BearerTokens(
                        accessToken = tokens.accessToken,
                        refreshToken = tokens.refreshToken
                    )
                }
            },
            onRefreshTokens = {
                try {
                    // A null result ends the lambda with null, so the bearer provider gets no new
                    // tokens.
                    val result = get<ISessionRepository>().onRefreshTokens() ?: return@createAuthClient null
                    BearerTokens(
                        accessToken = result.accessToken,
                        refreshToken = result.refreshToken
                    )
                } catch (e: Exception) {
                    VMLog.e(TAG, "onRefreshTokens() -> Exception = $e")
                    // Do not refresh tokens if authorized request fails with another exception
                    null
                }
            }
        )
    }

    fun createAuthClient(onLoadTokens: suspend () -> BearerTokens?, onRefreshTokens: suspend (RefreshTokensParams) -> BearerTokens?) = HttpClient {
        // Content Negotiation to serialize/deserialize JSON payloads
        install(ContentNegotiation) {
            json(
                json = Json {
                    // Unknown JSON fields are skipped, and with coerceInputValues a null or
                    // unknown enum value for a non-null field with a default takes that default.
                    ignoreUnknownKeys = true
                    coerceInputValues = true
                    // Null properties are left out when encoding.
                    explicitNulls = false
                }
            )
        }

        install(Auth) {
            bearer {
                // Ktor's bearer provider calls refreshTokens after a 401 response.
                loadTokens(onLoadTokens)
                refreshTokens(onRefreshTokens)
            }
        }

        // Logging for HTTP requests and responses
        if (LOG_ENABLED) install(Logging) {
            logger = Logger.SIMPLE
            level = LogLevel.ALL
        }

        // Request timeout configuration
        install(HttpTimeout) {
            requestTimeoutMillis = 30_000L
            connectTimeoutMillis = 30_000L
            socketTimeoutMillis = 30_000L
        }

        defaultRequest {
            headers.append("User-Agent", defaultUserAgent)
        }
    }

    fun HttpClient.clearTokens(): Boolean {
        return try {
            // Get the bearer provider from the client config
            val bearerProvider = this.authProviders.filterIsInstance<BearerAuthProvider>().singleOrNull()!!
            bearerProvider.clearToken()
            true
        } catch (e: Exception) {
            false
        }
    }
}
