/*
 * Wraps a Ktor CIO HttpClient as a single websocket connection. connect checks the URI, opens the
 * session in a background scope and returns once the handshake completes. The open session is kept
 * in socket, which send, sendPing and close read, and which is cleared on close or when the
 * receive loop ends. The receive loop runs inside the webSocket block, so the session lives only
 * as long as loopReceive keeps reading. Incoming frames reach the listener on the callback
 * dispatcher. connect must succeed before anything is sent, and a non-null socket blocks a second
 * connect.
 */
package net.syravan.soundboard.framework.websocket

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.webSocket
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.FrameType
import io.ktor.websocket.close
import io.ktor.websocket.readBytes
import io.ktor.websocket.send
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.websocket.IVMWebsocketConnection
import net.syravan.soundboard.domain.modules.websocket.IVMWebsocketListener
import org.koin.core.annotation.Factory
import java.util.concurrent.CancellationException

@Factory(binds = [IVMWebsocketConnection::class])
class KtorWebsocketConnection: IVMWebsocketConnection {
    companion object {
        private const val LOG_ENABLED: Boolean = true
        private const val TAG: String = "KtorWebsocketConnection"
        private const val WS_URI_REGEX = """^(ws|wss)://([\d\w+.-]+)(?::(\d+))?(/.*)?$"""
        internal val NORMAL_CLOSURE_STATUS = CloseReason.Codes.NORMAL
    }

    // Variables
    private var listener: IVMWebsocketListener? = null
    /**
     * Non-null means a session is open; while it is null, send, sendPing and close throw
     * ConnectionInInvalidState.
     */
    internal var socket: DefaultClientWebSocketSession? = null
    val client = HttpClient(CIO) {
        install(WebSockets) {
            // 30 seconds converts to 30000 ms, the interval at which the WebSockets plugin sends
            // pings.
            pingIntervalMillis = 30.toDuration(DurationUnit.SECONDS).inWholeMilliseconds
        }
    }
    val receiveDispatcher: CoroutineDispatcher = Dispatchers.Default
    private val connectionDispatcher: CoroutineDispatcher = Dispatchers.Default
    private val callbackDispatcher: CoroutineDispatcher = Dispatchers.Default
    private val connectionScope: CoroutineScope = CoroutineScope(connectionDispatcher)

    override suspend fun init() {}

    /**
     * Only drops the listener, so callbacks stop; the session and the client are not closed here.
     */
    override suspend fun destroy() {
        try {
            listener = null
        } catch (e: Exception) {
            VMLog.e(TAG, "destroy() -> Exception = $e")
            throw VMWebSocketException.CannotDestroyConnection()
        }
    }

    /**
     * Suspends until the launched coroutine either resumes with Unit after the handshake or
     * resumes with an exception.
     */
    override suspend fun connect(uri: String, listener: IVMWebsocketListener?): Unit =
        suspendCoroutine { continuation ->
            try {
                VMLog.d(TAG, "connect(uri = $uri)")
                if (socket != null) {
                    throw VMWebSocketException.AlreadyConnected()
                }

                // Failures thrown here are caught by the outer catch and passed to the caller
                // unchanged.
                if (!Regex(WS_URI_REGEX).matches(uri)) {
                    throw VMWebSocketException.InvalidURI()
                }

                this.listener = listener
                // The session runs in connectionScope rather than the caller's coroutine, so it
                // outlives the return of connect.
                connectionScope.launch(connectionDispatcher) {
                    try {
                        client.webSocket(uri) {
                            VMLog.d(TAG, "client.webSocket(uri = $uri)")
                            socket = this
                            // Resuming before the loop lets connect return right after the
                            // handshake, while the loop keeps this block and the session alive.
                            continuation.resume(Unit)
                            withContext(receiveDispatcher) {
                                loopReceive(this@webSocket)
                            }
                        }
                    } catch (e: Exception) {
                        VMLog.e(TAG, "connect(uri = $uri) - client.webSocket -> Exception = $e")
                        // Whatever the cause of a handshake or transport failure, the caller sees
                        // ConnectionError.
                        continuation.resumeWithException(VMWebSocketException.ConnectionError())
                    }
                }
            } catch (e: Exception) {
                VMLog.e(TAG, "connect(uri = $uri) -> Exception = $e")
                // VMWebSocketException subclasses pass through as thrown; any other error becomes
                // ConnectionError.
                if (e is VMWebSocketException) {
                    continuation.resumeWithException(e)
                } else {
                    continuation.resumeWithException(VMWebSocketException.ConnectionError())
                }
            }
        }

    /**
     * Reads frames until receive throws, since the loop has no other exit. A closed channel, a
     * cancellation, or an error whose text names SocketException or IOException counts as a
     * closure: socket is cleared and onConnectionClosed runs. Any other error goes to onFailure,
     * and socket is not cleared.
     */
    internal suspend fun loopReceive(session: DefaultClientWebSocketSession) {
        try {
            while (true) {
                val frame = session.incoming.receive()
                val data = frame.readBytes()
                val type = frame.frameType
                when (type) {
                    // Text payloads are decoded as UTF-8 before delivery; binary payloads go out
                    // as raw bytes.
                    FrameType.TEXT -> dispatchOnMessage(data.decodeToString())
                    FrameType.BINARY -> dispatchOnMessage(data)
                    // Pings and pongs are only logged here.
                    FrameType.PING -> VMLog.d(TAG, "PING")
                    FrameType.PONG -> VMLog.d(TAG, "PONG")
                    else -> {}
                }
            }
        } catch (e: Exception) {
            VMLog.e(TAG, "loopReceive() -> Exception = $e")
            when (e) {
                is ClosedReceiveChannelException, is CancellationException -> {
                    onConnectionClosed()
                }
                else -> {
                    // Matches on the exception's string form, so a wrapper whose message contains
                    // these names also counts as a closure.
                    if (e.toString().contains("java.net.SocketException") ||
                        e.toString().contains("java.io.IOException")) {
                        onConnectionClosed()
                    } else {
                        e.printStackTrace()
                        dispatchOnFailure(e)
                    }
                }
            }
        }
    }

    /**
     * The finally block clears socket even when close fails, so a later connect is allowed either
     * way.
     */
    override suspend fun close() = withContext(connectionDispatcher) {
        val session = socket
            ?: throw VMWebSocketException.ConnectionInInvalidState()
        try {
            session.close(CloseReason(NORMAL_CLOSURE_STATUS, ""))
        } catch (e: Exception) {
            VMLog.e(TAG, "close() -> Exception = $e")
            throw VMWebSocketException.CannotCloseConnection()
        } finally {
            socket = null
        }
    }

    /**
     * Runs on the connection dispatcher; any failure while sending is reported as
     * CannotEnqueueMessage.
     */
    override suspend fun send(data: String) = withContext(connectionDispatcher) {
        val session = socket
            ?: throw VMWebSocketException.ConnectionInInvalidState()
        try {
            session.send(data)
        } catch (e: Exception) {
            VMLog.e(TAG, "send(data = $data) -> Exception = $e")
            throw VMWebSocketException.CannotEnqueueMessage()
        }
    }

    override suspend fun send(data: ByteArray) = withContext(connectionDispatcher) {
        val session = socket
            ?: throw VMWebSocketException.ConnectionInInvalidState()
        try {
            session.send(data)
        } catch (e: Exception) {
            VMLog.e(TAG, "send(data = $data) -> Exception = $e")
            throw VMWebSocketException.CannotEnqueueMessage()
        }
    }

    @Throws(VMWebSocketException.CannotEnqueueMessage::class, VMWebSocketException.ConnectionInInvalidState::class)
    override suspend fun sendPing() {
        val session = socket
            ?: throw VMWebSocketException.ConnectionInInvalidState()
        try {
            val data = byteArrayOf(1, 2, 3, 4)
            session.send(Frame.Ping(data))
        } catch (e: Exception) {
            VMLog.e(TAG, "sendPing() -> Exception = $e")
            throw VMWebSocketException.CannotEnqueueMessage()
        }
    }

    private suspend fun onConnectionClosed() {
        VMLog.e(TAG, "onConnectionClosed()")
        // Clearing socket before the callback lets the listener call connect again from
        // onConnectionClosed.
        socket = null
        dispatchOnConnectionClosed()
    }

    /**
     * Each dispatch switches to callbackDispatcher; if the listener is null, for example after
     * destroy, the data is dropped.
     */
    private suspend fun dispatchOnMessage(data: String) = withContext(callbackDispatcher) {
        listener?.onMessage(data)
    }

    private suspend fun dispatchOnMessage(data: ByteArray) = withContext(callbackDispatcher) {
        listener?.onMessage(data)
    }

    private suspend fun dispatchOnFailure(throwable: Throwable) = withContext(callbackDispatcher) {
        listener?.onFailure(throwable)
    }

    private suspend fun dispatchOnConnectionClosed() = withContext(callbackDispatcher) {
        listener?.onConnectionClosed()
    }
}
