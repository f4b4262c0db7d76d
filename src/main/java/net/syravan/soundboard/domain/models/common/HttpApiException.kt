/*
 * Sealed HTTP API errors: status failures carrying a code and message, authorization, unknown and
 * deserialization failures, and a nested free-user-limit group.
 */
package net.syravan.soundboard.domain.models.common

sealed class HttpApiException : Exception() {
    class HttpError(val code: Int, val msg: String) : HttpApiException()

    object UnauthorizedError : HttpApiException()
    object APIUnknownError : HttpApiException()
    object CannotDeserialize : HttpApiException()

    sealed class SyravanAPIException : HttpApiException() {
        object FreeUserLimitException : SyravanAPIException()
    }
}
