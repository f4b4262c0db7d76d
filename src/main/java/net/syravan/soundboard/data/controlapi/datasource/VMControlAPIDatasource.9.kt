package net.syravan.soundboard.data.controlapi.datasource

import kotlin.time.Duration
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequestSimple
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetAllSoundboard
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetSoundboards
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIException
import net.syravan.soundboard.domain.modules.controlapi.IVMControlAPIDatasource
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.websocket.IVMWebsocketListener
import net.syravan.soundboard.framework.websocket.VMWebSocketException
import org.koin.core.annotation.Named
import org.koin.core.annotation.Single

// Control API requests for the soundboard data, sent over the websocket with a timeout
// and with websocket errors mapped to VMControlAPIException.
@Single(binds = [IVMControlAPIDatasource::class])
@Named("datasource")
class VMControlAPIDatasource : IVMControlAPIDatasource, IVMWebsocketListener {

    companion object

    /**
     * Response fields not in the response models are skipped instead of failing decoding.
     */
    private val json: Json = Json {
        ignoreUnknownKeys = true
    }

    @Throws(
        VMControlAPIException.ConnectException.InvalidConnectionState::class,
        VMControlAPIException.SendException::class,
        VMControlAPIException.TimeoutException::class,
        VMControlAPIException.UnknownException::class
    )
    /**
     * Sends one request, suspends for its reply, and rethrows every failure as a
     * VMControlAPIException subtype.
     */
    override suspend fun getAllSoundboard(
        dispatchCallbacks: Boolean,
        timeout: Duration
    ): VMControlAPIDataResponseGetAllSoundboard {
        // Each call builds a new id, and the same id is passed to sendContinuationRequest along
        // with the encoded body.
        val request = VMControlAPIDataRequestSimple(id = generateId(), action = "getAllSoundboard")

        return try {
            // A null result means the request timed out (or the response decoded to null)
            withTimeoutOrNull(timeout) {
                val requestString = json.encodeToString(request)
                val response = sendContinuationRequest(request.id, requestString, dispatchCallbacks)
                // Decoding as a nullable type turns a JSON null body into null, which is then
                // reported as a timeout.
                json.decodeFromString<VMControlAPIDataResponseGetAllSoundboard?>(response)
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
    override suspend fun getSoundboardsAsync() {
        // Returns without awaiting or decoding any reply.
        simpleRequest("getSoundboards")
    }

    @Throws(
        VMControlAPIException.ConnectException.InvalidConnectionState::class,
        VMControlAPIException.SendException::class,
        VMControlAPIException.TimeoutException::class,
        VMControlAPIException.UnknownException::class
    )
    /**
     * Same flow and error mapping as getAllSoundboard, for the getSoundboards action.
     */
    override suspend fun getSoundboards(dispatchCallbacks: Boolean, timeout: Duration): VMControlAPIDataResponseGetSoundboards {
        val request = VMControlAPIDataRequestSimple(id = generateId(), action = "getSoundboards")

        return try {
            // withTimeoutOrNull returns null when the time runs out rather than throwing, so the
            // elvis below is the only timeout path.
            withTimeoutOrNull(timeout) {
                val requestString = json.encodeToString(request)
                val response = sendContinuationRequest(request.id, requestString, dispatchCallbacks)
                json.decodeFromString<VMControlAPIDataResponseGetSoundboards?>(response)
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
    override suspend fun getActiveSoundboardProfileAsync() {
        simpleRequest("getActiveSoundboardProfile")
    }
}
