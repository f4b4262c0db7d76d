package net.syravan.soundboard.data.controlapi.datasource

import kotlin.time.Duration
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequestSimple
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseToggleSetting
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIException
import net.syravan.soundboard.domain.modules.controlapi.IVMControlAPIDatasource
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.websocket.IVMWebsocketListener
import net.syravan.soundboard.framework.websocket.VMWebSocketException
import org.koin.core.annotation.Named
import org.koin.core.annotation.Single

/**
 * One shared instance, injected as IVMControlAPIDatasource under the name "datasource".
 */
@Single(binds = [IVMControlAPIDatasource::class])
@Named("datasource")
internal class VMControlAPIDatasource(

) : IVMControlAPIDatasource, IVMWebsocketListener {
    /**
     * Decoding accepts non-strict JSON and keys the models do not declare. Encoding writes default
     * values but leaves out properties that are null.
     */
    private val json: Json = Json {
        isLenient = true
        ignoreUnknownKeys = true
        encodeDefaults = true
        explicitNulls = false
    }

    companion object

    @Throws(
        VMControlAPIException.ConnectException.InvalidConnectionState::class,
        VMControlAPIException.SendException::class,
        VMControlAPIException.TimeoutException::class,
        VMControlAPIException.UnknownException::class
    )
    /**
     * Every failure leaves this method as a VMControlAPIException subtype. A response that fails
     * to decode becomes UnknownException.
     */
    override suspend fun getMuteMicStatus(dispatchCallbacks: Boolean, timeout: Duration): VMControlAPIDataResponseToggleSetting {
        try {
            val request = VMControlAPIDataRequestSimple(id = generateId(), action = "getMuteMicStatus")

            // A null result, from the timeout or from the decoded response, is reported as a timeout
            return withTimeoutOrNull(timeout) {

                // Encoding happens inside the block, so its time counts against the timeout.
                val encode = json.encodeToString(request)
                // The id passed here is the same one written into the encoded request.
                json.decodeFromString<VMControlAPIDataResponseToggleSetting?>(sendContinuationRequest(request.id, encode, dispatchCallbacks))
            } ?: throw VMControlAPIException.TimeoutException()

        } catch (state: VMWebSocketException.ConnectionInInvalidState) {
            // Catches are tried in order. This one comes before the general websocket catch so the
            // connection-state case maps to InvalidConnectionState rather than SendException.
            VMLog.e("WS-DATA", "ConnectionInInvalidState exception = $state")
            throw VMControlAPIException.ConnectException.InvalidConnectionState()
        } catch (e: VMWebSocketException) {
            VMLog.e("WS-DATA", "VMWebSocketException exception = $e")
            throw VMControlAPIException.SendException()
        } catch (e: VMControlAPIException) {
            // Rethrown unchanged so the TimeoutException thrown above is not turned into
            // UnknownException by the next catch.
            VMLog.e("WS-DATA", "VMControlAPIDatasourceException exception = $e")
            throw e
        } catch (e: Exception) {
            VMLog.e("WS-DATA", "exception = $e")
            throw VMControlAPIException.UnknownException()
        }
    }

    @Throws(VMControlAPIException::class)
    override suspend fun toggleMuteMicAsync() {
        simpleRequest("toggleMuteMic")
    }

    @Throws(VMControlAPIException::class)
    override suspend fun getMuteMemeForMeStatusAsync() {
        simpleRequest("getMuteMemeForMeStatus")
    }

    @Throws(
        VMControlAPIException.ConnectException.InvalidConnectionState::class,
        VMControlAPIException.SendException::class,
        VMControlAPIException.TimeoutException::class,
        VMControlAPIException.UnknownException::class
    )
    /**
     * Same contract, timeout handling and error mapping as getMuteMicStatus, only the action
     * differs.
     */
    override suspend fun getMuteMemeForMeStatus(dispatchCallbacks: Boolean, timeout: Duration): VMControlAPIDataResponseToggleSetting {
        try {
            val request = VMControlAPIDataRequestSimple(id = generateId(), action = "getMuteMemeForMeStatus")

            // A null result, from the timeout or from the decoded response, is reported as a timeout
            return withTimeoutOrNull(timeout) {

                val encode = json.encodeToString(request)
                json.decodeFromString<VMControlAPIDataResponseToggleSetting?>(sendContinuationRequest(request.id, encode, dispatchCallbacks))
            } ?: throw VMControlAPIException.TimeoutException()

        } catch (state: VMWebSocketException.ConnectionInInvalidState) {
            VMLog.e("WS-DATA", "ConnectionInInvalidState exception = $state")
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

    @Throws(VMControlAPIException::class)
    override suspend fun toggleMuteMemeForMeAsync() {
        simpleRequest("toggleMuteMemeForMe")
    }

}
