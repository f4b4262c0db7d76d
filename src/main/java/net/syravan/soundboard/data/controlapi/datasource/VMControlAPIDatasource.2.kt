package net.syravan.soundboard.data.controlapi.datasource

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.atomicfu.AtomicInt
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequest
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequestSimple
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseCommon
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIConnectionState
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIException
import net.syravan.soundboard.domain.modules.controlapi.IVMControlAPIDatasource
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.websocket.IVMWebsocketConnection
import net.syravan.soundboard.domain.modules.websocket.IVMWebsocketListener
import net.syravan.soundboard.framework.websocket.VMWebSocketException
import org.koin.core.annotation.Named
import org.koin.core.annotation.Single

@Single(binds = [IVMControlAPIDatasource::class])
@Named("datasource")
internal class VMControlAPIDatasource : IVMControlAPIDatasource, IVMWebsocketListener {

    companion object {
        private const val LOG_TAG = "WS-DATA"
        private const val DEBUG_LOG_TAG = "WS-CONN"
    }

    // Custom scope for the IVMWebsocketListener incoming messages
    private var connectionScope: CoroutineScope? = null

    // Web Socket Connection
    private lateinit var websocketConnection: IVMWebsocketConnection

    // Json object for serialization
    private lateinit var json : Json

    // App Version, updated from any response that carries it
    private lateinit var _appVersion : MutableStateFlow<String>

    // The Web socket connection state
    private lateinit var _connectionState : MutableStateFlow<VMControlAPIConnectionState>

    // Pending requests waiting for a response, keyed by request id
    private val requestContinuations: MutableMap<String, ContinuationData> = mutableMapOf()

    // Id generator counter
    private lateinit var idCounter: AtomicInt

    /**
     * Ends in Disconnected even when the socket close fails. A close on a connection already in an
     * invalid state counts as disconnected and is not rethrown. Any other failure becomes
     * CloseException.
     */
    @Throws(VMControlAPIException.CloseException::class)
    override suspend fun close() {
        VMLog.d(DEBUG_LOG_TAG, "close() -> Disconnecting")
        _connectionState.value = VMControlAPIConnectionState.Disconnecting

        try{
            websocketConnection.close()
        } catch (e: VMWebSocketException.ConnectionInInvalidState) {
            VMLog.w(DEBUG_LOG_TAG, "close() -> Already disconnected")
        } catch (e : Exception){
            VMLog.e(DEBUG_LOG_TAG, "close() -> Exception = $e")
            throw VMControlAPIException.CloseException()
        } finally {
            _connectionState.value = VMControlAPIConnectionState.Disconnected
        }
    }

    override suspend fun onMessage(data: String) {
        // Each message is handled in its own coroutine in connectionScope. The scope must be set
        // before messages arrive, or the !! throws.
        connectionScope!!.launch {
            processMessage(data)
        }
    }

    internal suspend fun processMessage(data: String) {
        try {
            val common: VMControlAPIDataResponseCommon = json.decodeFromString<VMControlAPIDataResponseCommon>(data)

            if (common.appVersion != null) {
                _appVersion.value = common.appVersion!!
            }

            // A message with no action is dropped here, after any appVersion it carries has been
            // stored.
            val action: String = common.action ?: return
            val id: String? = common.id

            // A message whose id matches a pending request resumes that request with the raw JSON.
            // The entry is removed first, so a repeated response with the same id goes only to the
            // action callbacks.
            requestContinuations[id]?.let {
                requestContinuations.remove(id)
                it.continuation.resume(data)
                // When dispatchCallbacks is false, the response is consumed by the waiting request
                // and never reaches onActionTypeMessageReceived.
                if (!it.dispatchCallbacks) {
                    return
                }
            }

            onActionTypeMessageReceived(action, data)
        } catch (e: Exception){
            // Decode or handling errors are only logged, so one bad message does not stop later
            // ones.
            VMLog.d(DEBUG_LOG_TAG, "Exception = $e")
        }
    }

    override suspend fun onMessage(data: ByteArray) {/* Nothing to do here*/}

    internal suspend fun sendContinuationRequest(id: String, data: String, dispatchCallbacks: Boolean): String = suspendCancellableCoroutine { c: CancellableContinuation<String> ->
        if (requestContinuations[id] != null){
            // A duplicate id fails at once and nothing is sent.
            c.resumeWithException(VMControlAPIException.ThereIsAPendingRequestWithTheSameID())
        } else {
            // Registered before sending, so a response that arrives quickly still finds its
            // continuation.
            requestContinuations[id] = ContinuationData(c, dispatchCallbacks)

            // A send failure is propagated to the continuation
            runBlocking {
                try{
                    websocketConnection.send(data)
                }catch (exception : Exception){
                    VMLog.e(DEBUG_LOG_TAG, "sendContinuationRequest() -> Exception = $exception")
                    // A send failure resumes the caller with that exception instead of waiting for
                    // a response.
                    c.resumeWithException(exception)
                }
            }
        }
    }

    private fun generateId(): String {
        // The counter is incremented before it is read, so a counter at 0 yields "1".
        return idCounter.incrementAndGet().toString()
    }

    /**
     * Callers only see VMControlAPIException subtypes. An invalid connection state maps to
     * InvalidConnectionState, other websocket errors to SendException, and anything else,
     * including encoding errors, to UnknownException.
     */
    @Throws(VMControlAPIException::class)
    private suspend inline fun <reified REQUEST_TYPE: VMControlAPIDataRequest> request(request: REQUEST_TYPE) {
        try{
            val requestStr: String = json.encodeToString(request)
            websocketConnection.send(requestStr)
        } catch (e: VMWebSocketException.ConnectionInInvalidState) {
            VMLog.e(LOG_TAG, "ConnectionInInvalidState exception = $e")
            throw VMControlAPIException.ConnectException.InvalidConnectionState()
        } catch (e: VMWebSocketException) {
            VMLog.e(LOG_TAG, "VMWebSocketException exception = $e")
            throw VMControlAPIException.SendException()
        } catch (e: VMControlAPIException) {
            VMLog.e(LOG_TAG, "VMControlAPIDatasourceException exception = $e")
            throw e
        } catch (e: Exception) {
            VMLog.e(LOG_TAG, "exception = $e")
            throw VMControlAPIException.UnknownException()
        }
    }

    @Throws(VMControlAPIException::class)
    private suspend fun simpleRequest(action: String) {
        try{
            // No continuation is registered for this id, so any response goes straight to the
            // action callbacks.
            val request = VMControlAPIDataRequestSimple(id = generateId(), action = action)
            val requestStr: String = json.encodeToString(request)
            websocketConnection.send(requestStr)
        } catch (e: VMWebSocketException.ConnectionInInvalidState) {
            VMLog.e(LOG_TAG, "ConnectionInInvalidState exception = $e")
            throw VMControlAPIException.ConnectException.InvalidConnectionState()
        } catch (e: VMWebSocketException) {
            VMLog.e(LOG_TAG, "VMWebSocketException exception = $e")
            throw VMControlAPIException.SendException()
        } catch (e: VMControlAPIException) {
            VMLog.e(LOG_TAG, "VMControlAPIDatasourceException exception = $e")
            throw e
        } catch (e: Exception) {
            VMLog.e(LOG_TAG, "exception = $e")
            throw VMControlAPIException.UnknownException()
        }
    }
}
