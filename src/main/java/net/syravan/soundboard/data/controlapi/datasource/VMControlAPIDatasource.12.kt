package net.syravan.soundboard.data.controlapi.datasource

import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequestSimple
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseToggleBackgroundEffect
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseToggleSetting
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIException
import net.syravan.soundboard.domain.modules.controlapi.IVMControlAPIDatasource
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.websocket.IVMWebsocketListener
import net.syravan.soundboard.framework.websocket.VMWebSocketException
import org.koin.core.annotation.Named
import org.koin.core.annotation.Single
import kotlin.time.Duration

/**
 * Koin provides one shared instance, resolved as IVMControlAPIDatasource under the "datasource"
 * qualifier.
 */
@Single(binds = [IVMControlAPIDatasource::class])
@Named("datasource")
class VMControlAPIDatasource(
    private val json: Json
): IVMControlAPIDatasource, IVMWebsocketListener {

    companion object {
        private const val DATA_TAG = "WS-DATA"

        /**
         * These names go into VMControlAPIDataRequestSimple with a freshly generated id.
         */
        private const val REQUEST_GET_VOICE_CHANGER_STATUS = "getVoiceChangerStatus"
        private const val REQUEST_TOGGLE_VOICE_CHANGER = "toggleVoiceChanger"
        private const val REQUEST_GET_BACKGROUND_EFFECT_STATUS = "getBackgroundEffectStatus"
        private const val REQUEST_TOGGLE_BACKGROUND_EFFECT = "toggleBackground"
        private const val REQUEST_GET_MUTE_MIC_STATUS = "getMuteMicStatus"
    }

    /* ##### Other requests ##### */

    override suspend fun getVoiceChangerStatus(dispatchCallbacks: Boolean, timeout: Duration): VMControlAPIDataResponseToggleSetting {
        // Errors reach the caller as VMControlAPIException only: a timeout or null payload gives
        // TimeoutException, an invalid connection state gives InvalidConnectionState, other socket
        // errors give SendException, and anything else, such as a JSON decoding failure, gives
        // UnknownException.
        return try {
            val actualRequest = VMControlAPIDataRequestSimple(generateId(), REQUEST_GET_VOICE_CHANGER_STATUS)
            val actualResponse = withTimeoutOrNull(timeout) {
                val data = json.encodeToString<VMControlAPIDataRequestSimple>(actualRequest)
                val response = sendContinuationRequest(actualRequest.id, data, dispatchCallbacks)
                // The nullable serializer lets a JSON null body decode to null, so it is reported
                // the same way as a timeout.
                json.decodeFromString(VMControlAPIDataResponseToggleSetting.serializer().nullable, response)
            }

            // A null result means either a timeout or an empty response
            if (actualResponse == null) {
                throw VMControlAPIException.TimeoutException()
            } else {
                actualResponse
            }
        } catch (e: VMWebSocketException.ConnectionInInvalidState) {
            VMLog.e(DATA_TAG, "ConnectionInInvalidState exception = $e")
            throw VMControlAPIException.ConnectException.InvalidConnectionState()
        } catch (e: VMWebSocketException) {
            VMLog.e(DATA_TAG, "VMWebSocketException exception = $e")
            throw VMControlAPIException.SendException()
        } catch (e: VMControlAPIException) {
            VMLog.e(DATA_TAG, "VMControlAPIDatasourceException exception = $e")
            throw e
        } catch (e: Exception) {
            VMLog.e(DATA_TAG, "exception = $e")
            throw VMControlAPIException.UnknownException()
        }
    }

    override suspend fun toggleVoiceChangerAsync() {
        simpleRequest(REQUEST_TOGGLE_VOICE_CHANGER)
    }

    override suspend fun getBackgroundEffectStatusAsync() {
        simpleRequest(REQUEST_GET_BACKGROUND_EFFECT_STATUS)
    }

    /**
     * This follows the same timeout and error mapping as getVoiceChangerStatus, decoding into the
     * background-effect response type.
     */
    override suspend fun getBackgroundEffectStatus(dispatchCallbacks: Boolean, timeout: Duration): VMControlAPIDataResponseToggleBackgroundEffect {
        return try {
            val actualRequest = VMControlAPIDataRequestSimple(generateId(), REQUEST_GET_BACKGROUND_EFFECT_STATUS)
            val actualResponse = withTimeoutOrNull(timeout) {
                val data = json.encodeToString<VMControlAPIDataRequestSimple>(actualRequest)
                val response = sendContinuationRequest(actualRequest.id, data, dispatchCallbacks)
                json.decodeFromString(VMControlAPIDataResponseToggleBackgroundEffect.serializer().nullable, response)
            }

            // A null result means either a timeout or an empty response
            if (actualResponse == null) {
                throw VMControlAPIException.TimeoutException()
            } else {
                actualResponse
            }
        } catch (e: VMWebSocketException.ConnectionInInvalidState) {
            VMLog.e(DATA_TAG, "ConnectionInInvalidState exception = $e")
            throw VMControlAPIException.ConnectException.InvalidConnectionState()
        } catch (e: VMWebSocketException) {
            VMLog.e(DATA_TAG, "VMWebSocketException exception = $e")
            throw VMControlAPIException.SendException()
        } catch (e: VMControlAPIException) {
            VMLog.e(DATA_TAG, "VMControlAPIDatasourceException exception = $e")
            throw e
        } catch (e: Exception) {
            VMLog.e(DATA_TAG, "exception = $e")
            throw VMControlAPIException.UnknownException()
        }
    }

    override suspend fun toggleBackgroundEffectAsync() {
        simpleRequest(REQUEST_TOGGLE_BACKGROUND_EFFECT)
    }

    override suspend fun getMuteMicStatusAsync() {
        simpleRequest(REQUEST_GET_MUTE_MIC_STATUS)
    }

}
