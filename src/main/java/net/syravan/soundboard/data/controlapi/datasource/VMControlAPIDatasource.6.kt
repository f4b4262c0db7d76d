package net.syravan.soundboard.data.controlapi.datasource

import kotlin.time.Duration
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequestSimple
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetRotatoryVoicesRemainingTime
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetUserLicense
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIException
import net.syravan.soundboard.domain.modules.controlapi.IVMControlAPIDatasource
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.websocket.IVMWebsocketListener
import net.syravan.soundboard.framework.websocket.VMWebSocketException
import org.koin.core.annotation.Named
import org.koin.core.annotation.Single

/**
 * Registered as a Koin single under the "datasource" qualifier, so consumers of
 * IVMControlAPIDatasource must ask for that name.
 */
@Single([IVMControlAPIDatasource::class])
@Named("datasource")
internal class VMControlAPIDatasource : IVMControlAPIDatasource, IVMWebsocketListener {

    companion object {
        const val TAG = "WS-DATA"
    }

    /**
     * Fields in replies that the response models do not declare are skipped instead of failing the
     * decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * A zero or negative timeout makes withTimeoutOrNull return null at once, so the call fails
     * with TimeoutException without waiting.
     */
    override suspend fun getUserLicense(dispatchCallbacks: Boolean, timeout: Duration): VMControlAPIDataResponseGetUserLicense {
        try {
            val data = VMControlAPIDataRequestSimple(generateId(), "getUserLicense")
            // A null result (timeout or null response) is reported as a timeout
            return withTimeoutOrNull(timeout) {
                val dataString = json.encodeToString(data)
                val response = sendContinuationRequest(data.id, dataString, dispatchCallbacks)
                json.decodeFromString<VMControlAPIDataResponseGetUserLicense?>(response)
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
     * Gives back no response; the timeout and exception mapping apply only to the awaiting
     * overload below.
     */
    override suspend fun getRotatoryVoicesRemainingTimeAsync() {
        simpleRequest("getRotatoryVoicesRemainingTime")
    }

    override suspend fun getRotatoryVoicesRemainingTime(dispatchCallbacks: Boolean, timeout: Duration): VMControlAPIDataResponseGetRotatoryVoicesRemainingTime {
        try {
            val data = VMControlAPIDataRequestSimple(generateId(), "getRotatoryVoicesRemainingTime")

            // A null result (timeout or null response) is reported as a timeout
            return withTimeoutOrNull(timeout) {
                val dataString = json.encodeToString(data)
                val response = sendContinuationRequest(data.id, dataString, dispatchCallbacks)
                json.decodeFromString<VMControlAPIDataResponseGetRotatoryVoicesRemainingTime?>(response)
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

    override suspend fun getVoicesAsync() {
        simpleRequest("getVoices")
    }
}
