/*
 * Wraps two kinds of websocket round trip, a full request object or a bare action name, in the
 * same shape. Each call runs under withTimeoutOrNull, and a null result becomes TimeoutException.
 * Every failure is logged and rethrown as a VMControlAPIException. Incoming action messages are
 * looked up by type in actionTypeHandlers, and the result is whether a handler ran without
 * throwing.
 */
package net.syravan.soundboard.data.controlapi.datasource

import kotlin.time.Duration
import kotlinx.coroutines.withTimeoutOrNull
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequest
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequestSimple
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIException
import net.syravan.soundboard.domain.modules.controlapi.IVMControlAPIDatasource
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.websocket.IVMWebsocketListener
import net.syravan.soundboard.framework.websocket.VMWebSocketException
import org.koin.core.annotation.Named
import org.koin.core.annotation.Single

// Sends control API requests over the websocket with a timeout, maps websocket failures
// to API exceptions, and dispatches incoming action messages to the registered handlers.
@Single(binds = [IVMControlAPIDatasource::class])
@Named("datasource")
class VMControlAPIDatasource : IVMControlAPIDatasource, IVMWebsocketListener {

    /**
     * Keyed by action type string; each handler receives that action type along with the raw data
     * string.
     */
    private val actionTypeHandlers: Map<String, suspend (actionType: String, data: String) -> Unit> = mutableMapOf()

    /**
     * Inline because RESPONSE_TYPE is reified. The request and dispatchCallbacks pass straight
     * through, and the lambda builds the mapped request from the requestId handed to it.
     */
    private suspend inline fun <REQUEST_TYPE : VMControlAPIDataRequest, reified RESPONSE_TYPE> continuationRequest(
        request: REQUEST_TYPE,
        dispatchCallbacks: Boolean = false,
        timeout: Duration = IVMControlAPIDatasource.DEFAULT_TIMEOUT
    ): RESPONSE_TYPE {
        try {
            // withTimeoutOrNull yields null when the timeout elapses, so the elvis turns that into
            // TimeoutException rather than returning null.
            return withTimeoutOrNull(timeout) {
                dataWebSocket.continuationRequest(responseDispatcher, request, dispatchCallbacks) { requestId, request ->
                    VMControlAPIMapper.mapToDataContinuationRequest(
                        requestId = requestId,
                        request = request
                    )
                }
            } ?: throw VMControlAPIException.TimeoutException()
        } catch (exception: VMWebSocketException.ConnectionInInvalidState) {
            // This branch comes before the general VMWebSocketException branch, so the
            // invalid-state case maps to InvalidConnectionState rather than SendException.
            VMLog.e(TAG, "ConnectionInInvalidState exception = $exception")
            throw VMControlAPIException.ConnectException.InvalidConnectionState()
        } catch (exception: VMWebSocketException) {
            VMLog.e(TAG, "VMWebSocketException exception = $exception")
            throw VMControlAPIException.SendException()
        } catch (exception: VMControlAPIException) {
            // Passes API exceptions through unchanged, including the TimeoutException above, so
            // the catch-all below does not turn them into UnknownException.
            VMLog.e(TAG, "VMControlAPIDatasourceException exception = $exception")
            throw exception
        } catch (exception: Exception) {
            // Any other failure loses its original type here; only this log line keeps its
            // details.
            VMLog.e(TAG, "exception = $exception")
            throw VMControlAPIException.UnknownException()
        }
    }

    private suspend inline fun <reified RESPONSE_TYPE> simpleContinuationRequest(
        action: String,
        dispatchCallbacks: Boolean = false,
        timeout: Duration = IVMControlAPIDatasource.DEFAULT_TIMEOUT
    ): RESPONSE_TYPE {
        // Builds its own request from a fresh generateId() and the action name, then follows the
        // same timeout and exception mapping as continuationRequest.
        val request = VMControlAPIDataRequestSimple(generateId(), action)
        try {
            return withTimeoutOrNull(timeout) {
                dataWebSocket.simpleContinuationRequest(responseDispatcher, request, dispatchCallbacks) { requestId, request ->
                    VMControlAPIMapper.mapToDataSimpleRequest(
                        requestId = requestId,
                        simpleRequest = request
                    )
                }
            } ?: throw VMControlAPIException.TimeoutException()
        } catch (exception: VMWebSocketException.ConnectionInInvalidState) {
            VMLog.e(TAG, "ConnectionInInvalidState exception = $exception")
            throw VMControlAPIException.ConnectException.InvalidConnectionState()
        } catch (exception: VMWebSocketException) {
            VMLog.e(TAG, "VMWebSocketException exception = $exception")
            throw VMControlAPIException.SendException()
        } catch (exception: VMControlAPIException) {
            VMLog.e(TAG, "VMControlAPIDatasourceException exception = $exception")
            throw exception
        } catch (exception: Exception) {
            VMLog.e(TAG, "exception = $exception")
            throw VMControlAPIException.UnknownException()
        }
    }

    /**
     * Returns true only after a handler completes. For example, an unregistered type logs a
     * warning and returns false without calling anything.
     */
    private suspend fun onActionTypeMessageReceived(actionType: String, data: String): Boolean {
        val handler = actionTypeHandlers[actionType] ?: run {
            VMLog.w(TAG, "No handler for actionType = $actionType")
            return false
        }
        try {
            // Exceptions from the handler are logged and swallowed, so a failing handler yields
            // false instead of propagating.
            handler(actionType, data)
            return true
        } catch (exception: Exception) {
            VMLog.e(TAG, "exception = $exception")
            return false
        }
    }

    private companion object {
        private const val TAG: String = "WS-DATA"
    }
}
