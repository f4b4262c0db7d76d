package net.syravan.soundboard.data.controlapi.datasource

import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequestSetRandomVoice
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequestSetVoiceParameter
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseSetCurrentVoiceParameter
import net.syravan.soundboard.data.controlapi.models.voice.VMControlAPIDataRandomVoiceMode
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIException
import net.syravan.soundboard.domain.modules.controlapi.IVMControlAPIDatasource
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.websocket.IVMWebsocketConnection
import net.syravan.soundboard.domain.modules.websocket.IVMWebsocketListener
import net.syravan.soundboard.framework.websocket.VMWebSocketException
import org.koin.core.annotation.Named
import org.koin.core.annotation.Single
import kotlin.time.Duration

/**
 * Koin singleton exposed as IVMControlAPIDatasource under the name "datasource". Each public call
 * turns websocket and encoding failures into VMControlAPIException subtypes.
 */
@Single(binds = [IVMControlAPIDatasource::class])
@Named("datasource")
class VMControlAPIDatasource(
    private val websocketConnection: IVMWebsocketConnection,
    internal val json: Json,
) : IVMControlAPIDatasource, IVMWebsocketListener {

    companion object

    /**
     * Fire-and-forget: this returns once the message is sent and never waits for a reply.
     */
    override suspend fun setVoiceParameterAsync(parameterName: String, parameterValue: String) {
        try {
            val request = VMControlAPIDataRequestSetVoiceParameter(
                id = generateId(),
                action = "setCurrentVoiceParameter"
            )
            // toFloat() throws NumberFormatException for non-numeric text such as "loud". That
            // error ends up as UnknownException, and nothing is sent.
            request.payload = VMControlAPIDataRequestSetVoiceParameter.Payload(
                parameterName = parameterName,
                parameterValue = VMControlAPIDataRequestSetVoiceParameter.Payload.ParameterValue(
                    parameterValue.toFloat()
                )
            )
            val requestString = json.encodeToString(request)

            websocketConnection.send(requestString)
        } catch (e: VMWebSocketException.ConnectionInInvalidState) {
            // This branch is reached only because its catch comes before the broader
            // VMWebSocketException one. Reordering would report an invalid connection state as
            // SendException.
            VMLog.e("WS-DATA", "ConnectionInInvalidState exception = $e")

            throw VMControlAPIException.ConnectException.InvalidConnectionState()
        } catch (e: VMWebSocketException) {
            VMLog.e("WS-DATA", "VMWebSocketException exception = $e")

            throw VMControlAPIException.SendException()
        } catch (e: VMControlAPIException) {
            // Domain exceptions pass through unchanged, so the generic Exception catch below does
            // not rewrap them as UnknownException.
            VMLog.e("WS-DATA", "VMControlAPIDatasourceException exception = $e")

            throw e
        } catch (e: Exception) {
            VMLog.e("WS-DATA", "exception = $e")

            throw VMControlAPIException.UnknownException()
        }
    }

    override suspend fun setVoiceParameter(
        parameterName: String,
        parameterValue: String,
        dispatchCallbacks: Boolean,
        timeout: Duration,
    ): VMControlAPIDataResponseSetCurrentVoiceParameter {
        try {
            val request = VMControlAPIDataRequestSetVoiceParameter(
                id = generateId(),
                action = "setCurrentVoiceParameter"
            )
            // A non-numeric value fails here, before the timeout starts and before anything is
            // sent.
            request.payload = VMControlAPIDataRequestSetVoiceParameter.Payload(
                parameterName = parameterName,
                parameterValue = VMControlAPIDataRequestSetVoiceParameter.Payload.ParameterValue(
                    parameterValue.toFloat()
                )
            )
            // A timeout and a null response both end up as a TimeoutException
            return withTimeoutOrNull(timeout) {
                val requestString = json.encodeToString(request)

                json.decodeFromString<VMControlAPIDataResponseSetCurrentVoiceParameter?>(sendContinuationRequest(request.id, requestString, dispatchCallbacks))
            } ?: throw VMControlAPIException.TimeoutException()
        } catch (e: VMWebSocketException.ConnectionInInvalidState) {
            VMLog.e("WS-DATA", "ConnectionInInvalidState exception = $e")

            throw VMControlAPIException.ConnectException.InvalidConnectionState()
        } catch (e: VMWebSocketException) {
            VMLog.e("WS-DATA", "VMWebSocketException exception = $e")

            throw VMControlAPIException.SendException()
        } catch (e: VMControlAPIException) {
            // The TimeoutException thrown above lands here and is rethrown unchanged, so callers
            // can tell a timeout apart from other failures.
            VMLog.e("WS-DATA", "VMControlAPIDatasourceException exception = $e")

            throw e
        } catch (e: Exception) {
            VMLog.e("WS-DATA", "exception = $e")

            throw VMControlAPIException.UnknownException()
        }
    }

    /**
     * Like setVoiceParameterAsync, this sends without waiting for a reply.
     */
    override suspend fun selectRandomVoiceAsync(randomMode: VMControlAPIDataRandomVoiceMode) {
        try {
            val request = VMControlAPIDataRequestSetRandomVoice(
                id = generateId(),
                action = "selectRandomVoice"
            )
            request.payload = VMControlAPIDataRequestSetRandomVoice.Payload(
                randomMode = randomMode
            )
            val requestString = json.encodeToString(request)

            websocketConnection.send(requestString)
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

    override suspend fun getAllSoundboardAsync() {
        simpleRequest("getAllSoundboard")
    }

}
