/*
 * Sealed set of login failures that a when can match exhaustively; only HttpError carries data,
 * its code and message.
 */
package net.syravan.soundboard.domain.models.syravan.exceptions

sealed class LoginException : Exception() {
    class HttpError(val code: Int, val msg: String) : LoginException()
    data object NoRefreshToken : LoginException()
    data object CannotDeserialize : LoginException()
    data object APIUnknownError : LoginException()
    data object Unauthorized : LoginException()
}
