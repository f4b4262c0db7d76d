package net.syravan.soundboard.data.controlapi.datasource

import kotlin.time.Duration
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequestRegisterClient
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequestSimple
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetUser
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseRegisterClient
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIException
import net.syravan.soundboard.domain.modules.controlapi.IVMControlAPIDatasource
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.websocket.IVMWebsocketListener
import net.syravan.soundboard.framework.websocket.VMWebSocketException

import org.koin.core.annotation.Named
import org.koin.core.annotation.Single

/**
 * Koin keeps one instance, bound to IVMControlAPIDatasource under the name "datasource", so
 * injection points must ask for that qualifier.
 */
@Single(binds = [IVMControlAPIDatasource::class])
@Named("datasource")
class VMControlAPIDatasource : IVMControlAPIDatasource, IVMWebsocketListener {
    internal val json: Json

    companion object

    /**
     * Callbacks are never dispatched for this request, while getUser lets the caller choose.
     */
    override suspend fun registerClient(clientKey: String, timeout: Duration): VMControlAPIDataResponseRegisterClient {
        try {
            // The same id is passed to sendContinuationRequest, which ties the reply to this
            // request.
            val request = VMControlAPIDataRequestRegisterClient(id = generateId(), action = "registerClient")
            request.payload = VMControlAPIDataRequestRegisterClient.Payload(clientKey = clientKey)
            // A timeout and an empty response are both reported as a timeout
            val jsonObject = withTimeoutOrNull(timeout) {
                val decodeFromString = json.decodeFromString(
                    VMControlAPIDataResponseRegisterClient.serializer().nullable,
                    sendContinuationRequest(request.id, json.encodeToString(VMControlAPIDataRequestRegisterClient.serializer(), request), false)
                )
                decodeFromString
            } ?: throw VMControlAPIException.TimeoutException()
            return jsonObject
        } catch (e: VMWebSocketException.ConnectionInInvalidState) {
            VMLog.e("WS-DATA", "ConnectionInInvalidState exception = $e")
            throw VMControlAPIException.ConnectException.InvalidConnectionState()
        } catch (e: VMWebSocketException) {
            VMLog.e("WS-DATA", "VMWebSocketException exception = $e")
            throw VMControlAPIException.SendException()
        } catch (e: VMControlAPIException) {
            VMLog.e("WS-DATA", "VMControlAPIDatasourceException exception = $e")
            throw e
        } catch (e: Exception) {
            VMLog.e("WS-DATA", "exception = $e")
            throw VMControlAPIException.UnknownException()
        }
    }

    override suspend fun getUserAsync() =
        simpleRequest("getUser")

    override suspend fun getUser(dispatchCallbacks: Boolean, timeout: Duration): VMControlAPIDataResponseGetUser {
        try {
            val request = VMControlAPIDataRequestSimple(id = generateId(), action = "getUser")
            // As in registerClient, a decoded null, such as a JSON null reply, is reported the
            // same way as a timeout.
            val jsonObject = withTimeoutOrNull(timeout) {
                val decodeFromString = json.decodeFromString(
                    VMControlAPIDataResponseGetUser.serializer().nullable,
                    sendContinuationRequest(request.id, json.encodeToString(VMControlAPIDataRequestSimple.serializer(), request), dispatchCallbacks)
                )
                decodeFromString
            } ?: throw VMControlAPIException.TimeoutException()
            return jsonObject
        } catch (e: VMWebSocketException.ConnectionInInvalidState) {
            VMLog.e("WS-DATA", "ConnectionInInvalidState exception = $e")
            throw VMControlAPIException.ConnectException.InvalidConnectionState()
        } catch (e: VMWebSocketException) {
            VMLog.e("WS-DATA", "VMWebSocketException exception = $e")
            throw VMControlAPIException.SendException()
        } catch (e: VMControlAPIException) {
            VMLog.e("WS-DATA", "VMControlAPIDatasourceException exception = $e")
            throw e
        } catch (e: Exception) {
            VMLog.e("WS-DATA", "exception = $e")
            throw VMControlAPIException.UnknownException()
        }
    }

    override suspend fun getUserLicenseAsync() =
        simpleRequest("getUserLicense")
}
