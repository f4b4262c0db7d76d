package net.syravan.soundboard.data.controlapi.datasource

import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequestGetBitmap
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequestSimple
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetMemeBitmap
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseToggleSetting
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIException
import net.syravan.soundboard.domain.modules.controlapi.IVMControlAPIDatasource
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.websocket.IVMWebsocketListener
import net.syravan.soundboard.framework.websocket.VMWebSocketException
import org.koin.core.annotation.Named
import org.koin.core.annotation.Single
import kotlin.time.Duration

// Sends Control API requests over the websocket and maps transport failures to VMControlAPIException.
@Named("datasource")
@Single(binds = [IVMControlAPIDatasource::class])
class VMControlAPIDatasource(
    private val json: Json
) : IVMControlAPIDatasource, IVMWebsocketListener {

    companion object {
        private const val TAG = "WS-DATA"
        /**
         * These action strings are written into the request body as given.
         */
        private const val ACTION_GET_MEME_BITMAP = "getBitmap"
        private const val ACTION_GET_HEAR_MY_SELF_STATUS = "getHearMyselfStatus"
        private const val ACTION_TOGGLE_HEAR_MYSELF = "toggleHearMyVoice"
        private const val ACTION_GET_VOICE_CHANGER_STATUS = "getVoiceChangerStatus"
    }

    @Throws(
        VMControlAPIException.ConnectException.InvalidConnectionState::class,
        VMControlAPIException.SendException::class,
        VMControlAPIException.TimeoutException::class,
        VMControlAPIException.UnknownException::class
    )
    override suspend fun getMemeBitmap(
        memeId: String,
        timeout: Duration
    ): VMControlAPIDataResponseGetMemeBitmap {
        try {
            // The same id is later passed to sendContinuationRequest together with the serialized
            // body.
            val request = VMControlAPIDataRequestGetBitmap(id = generateId(), action = ACTION_GET_MEME_BITMAP)
            // The payload is assigned after construction and holds the requested meme id as
            // resourceId.
            request.payload = VMControlAPIDataRequestGetBitmap.Payload(
                resourceId = memeId
            )

            // A null response (timeout or a "null" body) is reported as a timeout
            val response = withTimeoutOrNull(timeout) {
                val serializedRequest = json.encodeToString(request)
                val responseString = sendContinuationRequest(request.id, serializedRequest, false)
                json.decodeFromString<VMControlAPIDataResponseGetMemeBitmap?>(responseString)
            } ?: throw VMControlAPIException.TimeoutException()

            return response
        } catch (e: VMWebSocketException.ConnectionInInvalidState) {
            VMLog.e(TAG, "ConnectionInInvalidState exception = $e")
            throw VMControlAPIException.ConnectException.InvalidConnectionState()
        } catch (e: VMWebSocketException) {
            VMLog.e(TAG, "VMWebSocketException exception = $e")
            throw VMControlAPIException.SendException()
        } catch (e: VMControlAPIException) {
            VMLog.e(TAG, "VMControlAPIDatasourceException exception = $e")
            throw e
        } catch (e: Exception) {
            VMLog.e(TAG, "exception = $e")
            throw VMControlAPIException.UnknownException()
        }
    }

    /**
     * The Async variants delegate to simpleRequest with only an action name and take no timeout.
     */
    @Throws(VMControlAPIException::class)
    override suspend fun getHearMyselfStatusAsync() = simpleRequest(ACTION_GET_HEAR_MY_SELF_STATUS)

    @Throws(
        VMControlAPIException.ConnectException.InvalidConnectionState::class,
        VMControlAPIException.SendException::class,
        VMControlAPIException.TimeoutException::class,
        VMControlAPIException.UnknownException::class
    )
    override suspend fun getHearMyselfStatus(
        dispatchCallbacks: Boolean,
        timeout: Duration
    ): VMControlAPIDataResponseToggleSetting{
        try {
            val request = VMControlAPIDataRequestSimple(
                id = generateId(),
                action = ACTION_GET_HEAR_MY_SELF_STATUS,
            )
            // Same timeout and error mapping as getMemeBitmap, but the caller decides
            // dispatchCallbacks.
            val response = withTimeoutOrNull(timeout) {
                val serializedRequest = json.encodeToString(request)
                val responseString = sendContinuationRequest(request.id, serializedRequest, dispatchCallbacks)
                json.decodeFromString<VMControlAPIDataResponseToggleSetting?>(responseString)
            } ?: throw VMControlAPIException.TimeoutException()

            return response
        } catch (e: VMWebSocketException.ConnectionInInvalidState) {
            VMLog.e(TAG, "ConnectionInInvalidState exception = $e")
            throw VMControlAPIException.ConnectException.InvalidConnectionState()
        } catch (e: VMWebSocketException) {
            VMLog.e(TAG, "VMWebSocketException exception = $e")
            throw VMControlAPIException.SendException()
        } catch (e: VMControlAPIException) {
            VMLog.e(TAG, "VMControlAPIDatasourceException exception = $e")
            throw e
        } catch (e: Exception) {
            VMLog.e(TAG, "exception = $e")
            throw VMControlAPIException.UnknownException()
        }
    }

    @Throws(VMControlAPIException::class)
    override suspend fun toggleHearMyselfAsync() = simpleRequest(ACTION_TOGGLE_HEAR_MYSELF)

    @Throws(VMControlAPIException::class)
    override suspend fun getVoiceChangerStatusAsync() = simpleRequest(ACTION_GET_VOICE_CHANGER_STATUS)
}
