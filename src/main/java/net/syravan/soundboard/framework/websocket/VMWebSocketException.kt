/*
 * A sealed set of websocket failures, so a when over them can be exhaustive. Each subclass is
 * internal to this module and carries no message or cause.
 */
package net.syravan.soundboard.framework.websocket

sealed class VMWebSocketException : Exception() {
    internal class InvalidURI : VMWebSocketException()
    internal class ConnectionInInvalidState : VMWebSocketException()
    internal class AlreadyConnected : VMWebSocketException()
    internal class CannotDestroyConnection : VMWebSocketException()
    internal class CannotCloseConnection : VMWebSocketException()
    internal class ConnectionError : VMWebSocketException()
    internal class CannotEnqueueMessage : VMWebSocketException()
}
