/*
 * Talks to a remote authentication API over HTTP for an email-code sign-in and token exchange,
 * turning each response status into a return value or a LoginException. One HttpClient, built once
 * per instance, sends JSON request bodies and decodes JSON replies, while the base URL and client
 * credentials come from the build environment. The expected order is sendVerificationCode to have
 * a code emailed, then signInWithEmail with that code, which itself calls obtainTokensByCode with
 * the code the server returns. obtainTokensByRefreshToken later gets new tokens from a stored
 * refresh token. Koin registers one instance and exposes it as IAuthRepository.
 */
package net.syravan.soundboard.data.auth

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import net.syravan.soundboard.data.syravan.requests.ObtainTokenByCodeRequest
import net.syravan.soundboard.data.syravan.requests.ObtainTokenByRefreshTokenRequest
import net.syravan.soundboard.data.syravan.requests.SendVerificationCodeRequest
import net.syravan.soundboard.data.syravan.requests.SignInWithEmailRequest
import net.syravan.soundboard.data.syravan.responses.GenericErrorResponse
import net.syravan.soundboard.data.syravan.responses.ObtainTokenSuccessResponse
import net.syravan.soundboard.data.syravan.responses.SignInWithEmailSuccessResponse
import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.models.syravan.SyravanAPITokens
import net.syravan.soundboard.domain.models.syravan.exceptions.LoginException
import net.syravan.soundboard.domain.modules.IAuthRepository
import net.syravan.soundboard.domain.modules.log.VMLog
import org.koin.core.annotation.Single

@Single(binds = [IAuthRepository::class])
class AuthRepository: IAuthRepository {

    /**
     * Every request in this class goes through this client, so the JSON settings here govern both
     * request encoding and response decoding.
     */
    private val client: HttpClient = HttpClient {
        install(Logging)
        install(ContentNegotiation) {
            json(
                Json {
                    // Replies may carry fields the response classes don't declare; without this
                    // setting, decoding them would fail and surface as CannotDeserialize.
                    ignoreUnknownKeys = true
                    prettyPrint = true
                    isLenient = true
                }
            )
        }
    }

    /**
     * Each endpoint path is appended to this value, e.g. baseUrl + "/oauth/token", so a trailing
     * slash here would give a double slash in every URL.
     */
    private val baseUrl = VMBuildConfig.ENVIRONMENT.syravanApiBaseUrl
    /**
     * Sent in the body of both token requests and never in the sign-in or verification calls.
     */
    private val apiClientId = VMBuildConfig.ENVIRONMENT.syravanApiClientId
    private val apiClientSecret = VMBuildConfig.ENVIRONMENT.syravanApiClientSecret

    /**
     * Builds, but does not throw, the exception for an error reply; callers throw the result. It
     * reads the body as GenericErrorResponse, logs its description and message, and wraps them
     * with the numeric status, e.g. a 429 reply becomes HttpError(429, "Description: … - Message:
     * …"). A body that cannot be decoded yields CannotDeserialize instead.
     */
    private suspend fun processGenericError(httpResponse: HttpResponse): Exception {
        return try {
            val description = httpResponse.body<GenericErrorResponse>().let { "Description: ${it.description} - Message: ${it.message}" }
            VMLog.e(TAG, description)
            LoginException.HttpError(httpResponse.status.value, description)
        }
        catch (e: LoginException.HttpError) { e }
        catch (_: Exception) { LoginException.CannotDeserialize }
    }

    companion object {
        private const val TAG = "AuthRepository"
    }

    override suspend fun obtainCodeFromOtherClient(client: String, userId: String) {
        throw LoginException.HttpError(-1, "Don't use this method, it is not implemented!")
    }

    /**
     * Sends the email, source and numeric code; toInt() throws NumberFormatException for a code
     * with non-digits before any request is made. On 200 it decodes the one-time code from the
     * reply and exchanges it for tokens, so sign-in only completes if that second call also
     * succeeds, and that call's exceptions propagate unchanged.
     */
    override suspend fun signInWithEmail(email: String, source: String, verificationCode: String) {
        val response = client.post("$baseUrl/auth/sign-in-with-email") {
            contentType(ContentType.Application.Json)
            setBody(
                SignInWithEmailRequest(
                    email = email,
                    source = source,
                    verificationCode = verificationCode.toInt()
                )
            )
        }
        when(response.status) {
            HttpStatusCode.OK -> {
                val signInSuccessResponse = try {
                    response.body<SignInWithEmailSuccessResponse>()
                } catch (ex: Exception) {
                    throw LoginException.CannotDeserialize
                }
                obtainTokensByCode(signInSuccessResponse.code)
            }
            // Only these two statuses have their error body read; any other non-200 status,
            // including 400 or 401, becomes APIUnknownError.
            HttpStatusCode.TooManyRequests,
            HttpStatusCode.UnprocessableEntity -> {
                throw processGenericError(response)
            }
            else -> {
                VMLog.e(TAG, "[signInWithEmail] Unknown error")
                throw LoginException.APIUnknownError
            }
        }
    }

    override suspend fun sendVerificationCode(email: String) {
        val response = client.post("$baseUrl/accounts/users/send-verification-code") {
            contentType(ContentType.Application.Json)
            setBody(
                SendVerificationCodeRequest(
                    email = email
                )
            )
        }
        // Only 202 counts as success, so even a 200 reply leads to APIUnknownError.
        if (response.status != HttpStatusCode.Accepted) {
            throw LoginException.APIUnknownError
        }
    }

    /**
     * Posts an authorization_code grant with the client credentials and returns the access and
     * refresh tokens from a 200 reply.
     */
    override suspend fun obtainTokensByCode(code: String): SyravanAPITokens {
        val response = client.post("$baseUrl/oauth/token") {
            contentType(ContentType.Application.Json)
            headers {
                append("request-id", "1")
            }
            setBody(
                ObtainTokenByCodeRequest(
                    grantType = "authorization_code",
                    code = code,
                    clientId = apiClientId,
                    clientSecret = apiClientSecret,
                )
            )
        }
        when(response.status) {
            HttpStatusCode.OK -> {
                // Any decoding failure is reported as CannotDeserialize rather than as the
                // underlying exception.
                try {
                    return response.body<ObtainTokenSuccessResponse>().let { SyravanAPITokens(it.accessToken, it.refreshToken) }
                } catch (ex: Exception) {
                    throw LoginException.CannotDeserialize
                }
            }
            // A 400 reply maps to Unauthorized, with no error body read.
            HttpStatusCode.BadRequest -> {
                throw LoginException.Unauthorized
            }
            else -> {
                VMLog.e(TAG, "[obtainTokenByCode] Unknown error")
                throw LoginException.APIUnknownError
            }
        }
    }

    /**
     * Same endpoint and status handling as obtainTokensByCode; only the grant type and the refresh
     * token field differ.
     */
    override suspend fun obtainTokensByRefreshToken(refreshToken: String): SyravanAPITokens {
        val response = client.post("$baseUrl/oauth/token") {
            contentType(ContentType.Application.Json)
            headers {
                append("request-id", "1")
            }
            setBody(
                ObtainTokenByRefreshTokenRequest(
                    grantType = "refresh_token",
                    refreshToken = refreshToken,
                    clientId = apiClientId,
                    clientSecret = apiClientSecret,
                )
            )
        }
        when(response.status) {
            HttpStatusCode.OK -> {
                try {
                    return response.body<ObtainTokenSuccessResponse>().let { SyravanAPITokens(it.accessToken, it.refreshToken) }
                } catch (ex: Exception) {
                    throw LoginException.CannotDeserialize
                }
            }
            // A 400 reply to a refresh grant also becomes Unauthorized, so callers cannot tell it
            // apart from a rejected authorization code by exception type alone.
            HttpStatusCode.BadRequest -> {
                throw LoginException.Unauthorized
            }
            else -> {
                VMLog.e(TAG, "[obtainTokenByCode] Unknown error")
                throw LoginException.APIUnknownError
            }
        }
    }

}
