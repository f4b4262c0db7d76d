package net.syravan.soundboard.domain.modules

/**
 * Exceptions which can be thrown while refreshing the session.
 */
sealed class RefreshSessionException : Exception() {
    /**
     * No stored tokens were found.
     */
    data object NoTokens : RefreshSessionException()

    /**
     * The stored tokens are expired.
     */
    data object ExpiredTokens : RefreshSessionException()

    /**
     * An error occurred while making the required API requests to refresh the session.
     *
     * @property code The error code.
     * @property msg The error message.
     */
    data class APIError(val code: Int, val msg: String) : RefreshSessionException()

    /**
     * A connection error occurred while refreshing the session.
     */
    data object ConnectionError : RefreshSessionException()
}
