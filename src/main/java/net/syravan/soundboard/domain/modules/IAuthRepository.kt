package net.syravan.soundboard.domain.modules

import java.util.concurrent.CancellationException

import net.syravan.soundboard.domain.models.syravan.SyravanAPITokens
import net.syravan.soundboard.domain.models.syravan.exceptions.LoginException

interface IAuthRepository {

    /**
     * Sends a verification code to the provided email.
     *
     * @param email String representing the email to which the verification code will be sent.
     * @throws LoginException If there's an error during network communication or if the server returns a non-2xx response.
     */
    @Throws(CancellationException::class, LoginException::class)
    suspend fun sendVerificationCode(email: String)

    /**
     * Signs in the user with the provided email and verification code.
     *
     * @param email String representing the user's email for signing in.
     * @param verificationCode String representing the verification code sent to the email.
     * @throws LoginException If there's an error during network communication, deserialization of SyravanAPITokens, or if the server returns a non-2xx response.
     */
    @Throws(CancellationException::class, LoginException::class)
    suspend fun signInWithEmail(email: String, source: String, verificationCode: String)

    /**
     * Obtains the access and refresh tokens using the provided code.
     *
     * @param code String representing the code to retrieve the tokens.
     * @return SyravanAPITokens object if successful.
     * @throws LoginException If there's an error during network communication, deserialization of SyravanAPITokens, or if the server returns a non-2xx response.
     */
    @Throws(CancellationException::class, LoginException::class)
    suspend fun obtainTokensByCode(code: String): SyravanAPITokens

    /**
     * Obtains the access and refresh tokens using the provided refresh token.
     *
     * @param refreshToken String representing the refresh token to retrieve the new tokens.
     * @return SyravanAPITokens object if successful.
     * @throws LoginException If there's an error during network communication, deserialization of SyravanAPITokens, or if the server returns a non-2xx response.
     */
    @Throws(CancellationException::class, LoginException::class)
    suspend fun obtainTokensByRefreshToken(refreshToken: String): SyravanAPITokens

    /**
     * Creates and sends a code for logging to a target client, id is needed as validation.
     *
     * @param client String representing the target client.
     * @param userId String representing the user id to validate the login code against.
     * @throws LoginException If there's an error during network communication or if the server returns a non-2xx response.
     */
    @Throws(CancellationException::class, LoginException::class)
    suspend fun obtainCodeFromOtherClient(client: String, userId: String)
}
