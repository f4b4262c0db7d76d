package net.syravan.soundboard.data.controlapi.datasource

import kotlin.time.Duration
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequestLoadVoice
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequestSimple
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetCurrentVoice
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetVoices
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIException
import net.syravan.soundboard.domain.modules.controlapi.IVMControlAPIDatasource
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.websocket.IVMWebsocketConnection
import net.syravan.soundboard.domain.modules.websocket.IVMWebsocketListener
import net.syravan.soundboard.framework.websocket.VMWebSocketException
import org.koin.core.annotation.Named
import org.koin.core.annotation.Single

// Voice requests (voice list, current voice, voice loading), each mapping websocket
// and unexpected errors to VMControlAPIException and logging them.
@Single(binds = [IVMControlAPIDatasource::class])
@Named("datasource")
class VMControlAPIDatasource (
    private val websocketConnection: IVMWebsocketConnection,
    val json: Json,
) : IVMControlAPIDatasource, IVMWebsocketListener {

    /**
     * Sends getVoices and waits up to timeout for the reply, so every failure leaves as a
     * VMControlAPIException.
     */
    override suspend fun getVoices(dispatchCallbacks : Boolean, timeout: Duration): VMControlAPIDataResponseGetVoices {
        return try {
            val request = VMControlAPIDataRequestSimple(generateId(), "getVoices")
                .let {
                    // The timeout covers encoding, sending and decoding together. When it runs
                    // out, the block yields null instead of throwing.
                    withTimeoutOrNull(timeout) {
                        // The nullable serializer turns a reply whose JSON is null into null
                        // rather than a decode error.
                        json.encodeToString(VMControlAPIDataRequestSimple.serializer(), it)
                            .let { request -> sendContinuationRequest(it.id, request, dispatchCallbacks) }
                            .let { response -> json.decodeFromString(VMControlAPIDataResponseGetVoices.serializer().nullable, response) }
                    }
                // A timeout or an empty response both end up as null
                } ?: throw VMControlAPIException.TimeoutException()
            request
        } catch (exception: VMWebSocketException.ConnectionInInvalidState) {
            // This handler comes before the general VMWebSocketException one, so an invalid
            // connection state is reported as InvalidConnectionState rather than SendException.
            VMLog.e("WS-DATA", "ConnectionInInvalidState exception = $exception")
            throw VMControlAPIException.ConnectException.InvalidConnectionState()
        } catch (exception: VMWebSocketException) {
            VMLog.e("WS-DATA", "VMWebSocketException exception = $exception")
            throw VMControlAPIException.SendException()
        } catch (exception: VMControlAPIException) {
            // Rethrown unchanged so the TimeoutException raised inside the try is not turned into
            // UnknownException by the catch below.
            VMLog.e("WS-DATA", "VMControlAPIDatasourceException exception = $exception")
            throw exception
        } catch (exception: Exception) {
            // Any other failure, including a malformed reply, surfaces as UnknownException.
            VMLog.e("WS-DATA", "exception = $exception")
            throw VMControlAPIException.UnknownException()
        }
    }

    override suspend fun getCurrentVoiceAsync() = "getCurrentVoice"
        .let { simpleRequest(it) }

    /**
     * Same flow and error mapping as getVoices, with the getCurrentVoice action and its own
     * response type.
     */
    override suspend fun getCurrentVoice(dispatchCallbacks : Boolean, timeout: Duration): VMControlAPIDataResponseGetCurrentVoice {
        return try {
            val request = VMControlAPIDataRequestSimple(generateId(), "getCurrentVoice")
                .let {
                    withTimeoutOrNull(timeout) {
                        json.encodeToString(VMControlAPIDataRequestSimple.serializer(), it)
                            .let { request -> sendContinuationRequest(it.id, request, dispatchCallbacks) }
                            .let { response -> json.decodeFromString(VMControlAPIDataResponseGetCurrentVoice.serializer().nullable, response) }
                    }
                // A timeout or an empty response both end up as null
                } ?: throw VMControlAPIException.TimeoutException()
            request
        } catch (exception: VMWebSocketException.ConnectionInInvalidState) {
            VMLog.e("WS-DATA", "ConnectionInInvalidState exception = $exception")
            throw VMControlAPIException.ConnectException.InvalidConnectionState()
        } catch (exception: VMWebSocketException) {
            VMLog.e("WS-DATA", "VMWebSocketException exception = $exception")
            throw VMControlAPIException.SendException()
        } catch (exception: VMControlAPIException) {
            // Rethrown unchanged so the TimeoutException raised inside the try keeps its type.
            VMLog.e("WS-DATA", "VMControlAPIDatasourceException exception = $exception")
            throw exception
        } catch (exception: Exception) {
            VMLog.e("WS-DATA", "exception = $exception")
            throw VMControlAPIException.UnknownException()
        }
    }

    /**
     * Sends loadVoice without waiting for a reply and without a timeout. Only failures while
     * encoding or sending are reported.
     */
    override suspend fun loadVoiceAsync(voiceId: String, parameterName: String, parameterValue: String) {
        try {
            VMControlAPIDataRequestLoadVoice(generateId(), "loadVoice")
                .apply {
                    payload = VMControlAPIDataRequestLoadVoice.Payload(
                        voiceId,
                        parameterName,
                        parameterValue,
                    )
                }
                .let { json.encodeToString(VMControlAPIDataRequestLoadVoice.serializer(), it) }
                .let { websocketConnection.send(it) }
        } catch (exception: VMWebSocketException.ConnectionInInvalidState) {
            VMLog.e("WS-DATA", "ConnectionInInvalidState exception = $exception")
            throw VMControlAPIException.ConnectException.InvalidConnectionState()
        } catch (exception: VMWebSocketException) {
            VMLog.e("WS-DATA", "VMWebSocketException exception = $exception")
            throw VMControlAPIException.SendException()
        } catch (exception: VMControlAPIException) {
            VMLog.e("WS-DATA", "VMControlAPIDatasourceException exception = $exception")
            throw exception
        } catch (exception: Exception) {
            VMLog.e("WS-DATA", "exception = $exception")
            throw VMControlAPIException.UnknownException()
        }
    }

    companion object
}
