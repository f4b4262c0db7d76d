/*
 * Defines a sealed exception hierarchy for the Control API, so a when over it can be exhaustive.
 * ConnectException and InitProtocolException are sealed groups of their own, so catching a group
 * parent covers every case inside it. Only InitProtocolException and its FetchDataException pass a
 * message on; every other case carries none.
 */
package net.syravan.soundboard.domain.models.controlapi.common

/**
 * Failures of the Control API connection and requests.
 */
sealed class VMControlAPIException(message: String? = null) : Exception(message) {

    class UnknownException : VMControlAPIException()

    class SendException : VMControlAPIException()

    class TimeoutException : VMControlAPIException()

    class CloseException : VMControlAPIException()

    class ThereIsAPendingRequestWithTheSameID : VMControlAPIException()

    sealed class ConnectException : VMControlAPIException() {
        class InvalidConnectionState : ConnectException()
        class CannotConnect : ConnectException()
        class InvalidIP : ConnectException()
        class InvalidProtocol : ConnectException()
        class InvalidPort : ConnectException()
        class InvalidPath : ConnectException()
        /**
         * This is a different type from the top-level UnknownException. Catching one does not
         * catch the other.
         */
        class UnknownException : ConnectException()
    }

    sealed class InitProtocolException(message: String? = null) : VMControlAPIException(message) {
        /**
         * This is the only leaf case whose message a caller can set.
         */
        class FetchDataException(message: String? = null) : InitProtocolException(message)
        class FetchDataTimeout : InitProtocolException()
        class CannotRegisterClient : InitProtocolException()
        class InvalidVersion : InitProtocolException()
    }
}
