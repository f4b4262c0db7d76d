/*
 * Declares a suspending websocket client with init and destroy calls, a connect that takes a URI
 * string and an optional listener for incoming events, and text or binary sends, close and
 * sendPing, which may throw VMWebSocketException or CancellationException.
 */
package net.syravan.soundboard.domain.modules.websocket

import java.util.concurrent.CancellationException

import net.syravan.soundboard.framework.websocket.VMWebSocketException

interface IVMWebsocketConnection {

    suspend fun init()

    suspend fun destroy()

    @Throws(VMWebSocketException::class, CancellationException::class)
    suspend fun send(data: String)

    @Throws(VMWebSocketException::class, CancellationException::class)
    suspend fun send(data: ByteArray)

    @Throws(VMWebSocketException::class, CancellationException::class)
    suspend fun connect(uri: String, listener: IVMWebsocketListener? = null)

    @Throws(VMWebSocketException::class, CancellationException::class)
    suspend fun close()

    @Throws(VMWebSocketException::class, CancellationException::class)
    suspend fun sendPing()
}
