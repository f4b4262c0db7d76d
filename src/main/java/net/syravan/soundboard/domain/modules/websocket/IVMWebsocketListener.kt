/*
 * Declares suspending callbacks for a websocket connection: text and binary messages, failures,
 * and closing of the connection.
 */
package net.syravan.soundboard.domain.modules.websocket

interface IVMWebsocketListener {

    suspend fun onMessage(data: String)
    suspend fun onMessage(data: ByteArray)
    suspend fun onFailure(error: Throwable)
    suspend fun onConnectionClosed()
}
