package net.syravan.soundboard.data.controlapi.datasource

import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequestGetBitmap
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequestSimple
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetActiveSoundboardProfile
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetVoiceBitmap
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIException
import net.syravan.soundboard.domain.modules.controlapi.IVMControlAPIDatasource
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.websocket.IVMWebsocketListener
import net.syravan.soundboard.framework.websocket.VMWebSocketException
import org.koin.core.annotation.Named
import org.koin.core.annotation.Single
import kotlin.time.Duration

@Single(binds = [IVMControlAPIDatasource::class])
@Named("datasource")
class VMControlAPIDatasource(
    private val json: Json
): IVMControlAPIDatasource, IVMWebsocketListener {

    companion object {
        private const val TAG = "WS-DATA"
    }

    /**
     * Sends a getActiveSoundboardProfile request and suspends until its reply is decoded or the
     * timeout passes. Every failure reaches the caller as a VMControlAPIException.
     */
    override suspend fun getActiveSoundboardProfile(dispatchCallbacks: Boolean, timeout: Duration): VMControlAPIDataResponseGetActiveSoundboardProfile {
        // ConnectionInInvalidState is caught first so it maps to InvalidConnectionState, and any
        // other VMWebSocketException becomes SendException.
        try {
            val dataRequest = VMControlAPIDataRequestSimple(
                id = generateId(),
                type = "getActiveSoundboardProfile",
            )
            // A timeout and an empty (null) response both end as a timeout error
            return withTimeoutOrNull<VMControlAPIDataResponseGetActiveSoundboardProfile?>(timeout = timeout) {
                val serialized = json.encodeToString(dataRequest)

                // With the nullable serializer, a JSON null body decodes to null instead of
                // failing, and the elvis below then reports it as a timeout.
                val response = json.decodeFromString<VMControlAPIDataResponseGetActiveSoundboardProfile?>(
                    VMControlAPIDataResponseGetActiveSoundboardProfile.serializer().nullable,
                    sendContinuationRequest(dataRequest.id,serialized, dispatchCallbacks)
                )
                return@withTimeoutOrNull response
            } ?: throw VMControlAPIException.TimeoutException()
        } catch (state: VMWebSocketException.ConnectionInInvalidState) {
            VMLog.e(TAG, "ConnectionInInvalidState exception = $state")
            throw VMControlAPIException.ConnectException.InvalidConnectionState()
        } catch (senNdException: VMWebSocketException) {
            VMLog.e(TAG, "VMWebSocketException exception = $senNdException")
            throw VMControlAPIException.SendException()
        } catch (ex: VMControlAPIException) {
            // Rethrown unchanged so the TimeoutException thrown above reaches the caller instead
            // of being turned into UnknownException by the catch-all below.
            VMLog.e(TAG, "VMControlAPIDatasourceException exception = $ex")
            throw ex
        } catch (ex: Exception) {
            VMLog.e(TAG, "exception = $ex")
            throw VMControlAPIException.UnknownException()
        }
    }

    /**
     * Same flow as getActiveSoundboardProfile, but callbacks are never dispatched for bitmap
     * replies.
     */
    override suspend fun getVoiceBitmaps(voiceId: String, timeout: Duration): VMControlAPIDataResponseGetVoiceBitmap {
        try {
            val dataRequest = VMControlAPIDataRequestGetBitmap(
                id = generateId(),
                type = "getBitmap",
            ).apply {
                // The payload is set before the request is encoded inside the timeout block, so
                // the voice id is part of the sent JSON.
                payload = VMControlAPIDataRequestGetBitmap.Payload(voiceId)
            }
            return withTimeoutOrNull<VMControlAPIDataResponseGetVoiceBitmap?>(timeout = timeout) {
                val serialized = json.encodeToString(dataRequest)
                // A null reply, like an elapsed timeout, ends as TimeoutException.
                val response =  json.decodeFromString<VMControlAPIDataResponseGetVoiceBitmap?>(
                    VMControlAPIDataResponseGetVoiceBitmap.serializer().nullable,
                    sendContinuationRequest(dataRequest.id,serialized, dispatchCallbacks = false)
                )
                return@withTimeoutOrNull response
            } ?: throw VMControlAPIException.TimeoutException()
        } catch (state: VMWebSocketException.ConnectionInInvalidState) {
            VMLog.e(TAG, "ConnectionInInvalidState exception = $state")
            throw VMControlAPIException.ConnectException.InvalidConnectionState()
        } catch (senNdException: VMWebSocketException) {
            VMLog.e(TAG, "VMWebSocketException exception = $senNdException")
            throw VMControlAPIException.SendException()
        } catch (ex: VMControlAPIException) {
            VMLog.e(TAG, "VMControlAPIDatasourceException exception = $ex")
            throw ex
        } catch (ex: Exception) {
            VMLog.e(TAG, "exception = $ex")
            throw VMControlAPIException.UnknownException()
        }
    }

}
