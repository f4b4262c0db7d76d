package net.syravan.soundboard.data.controlapi.datasource

import kotlin.coroutines.Continuation
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequestPlayCommunitySound
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequestPlayMeme
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequestSetBeepSound
import net.syravan.soundboard.data.controlapi.models.sound.VMControlAPIDataSoundPlaybackMode
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIException
import net.syravan.soundboard.domain.modules.controlapi.IVMControlAPIDatasource
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.websocket.IVMWebsocketConnection
import net.syravan.soundboard.domain.modules.websocket.IVMWebsocketListener
import net.syravan.soundboard.framework.websocket.VMWebSocketException
import org.koin.core.annotation.Named
import org.koin.core.annotation.Single

/**
 * Koin single bound to IVMControlAPIDatasource under the name "datasource". Every request is
 * JSON-encoded and sent over the websocket, and any send failure is logged and rethrown as a
 * VMControlAPIException subtype.
 */
@Named("datasource")
@Single(binds = [IVMControlAPIDatasource::class])
internal class VMControlAPIDatasource(
    private val websocketConnection: IVMWebsocketConnection,
    private val json: Json
) : IVMControlAPIDatasource, IVMWebsocketListener {

    override suspend fun playMemeAsync(soundId: String, isKeyDown: Boolean) {
        val request = VMControlAPIDataRequestPlayMeme(
            generateId(),
            "playMeme",
        ).apply {
            payload = VMControlAPIDataRequestPlayMeme.Payload(
                soundId,
                isKeyDown,
            )
        }

        // The catch order matters. The specific connection-state case comes before the general
        // VMWebSocketException, and VMControlAPIException comes before Exception, so neither falls
        // into a broader mapping.
        try {
            websocketConnection.send(
                json.encodeToString(request)
            )
        } catch (exception: VMWebSocketException.ConnectionInInvalidState) {
            // Handled ahead of the general websocket catch so a bad connection state is reported
            // as InvalidConnectionState instead of SendException.
            VMLog.e(LOG_CATEGORY, "ConnectionInInvalidState exception = $exception")
            throw VMControlAPIException.ConnectException.InvalidConnectionState()
        } catch (exception: VMWebSocketException) {
            VMLog.e(LOG_CATEGORY, "VMWebSocketException exception = $exception")
            throw VMControlAPIException.SendException()
        } catch (exception: VMControlAPIException) {
            // Rethrown unchanged so it is not rewrapped as UnknownException by the catch-all
            // below.
            VMLog.e(LOG_CATEGORY, "VMControlAPIDatasourceException exception = $exception")
            throw exception
        } catch (exception: Exception) {
            // Any other failure, including one from encodeToString, surfaces only as
            // UnknownException after being logged.
            VMLog.e(LOG_CATEGORY, "exception = $exception")
            throw VMControlAPIException.UnknownException()
        }
    }

    override suspend fun playCommunitySoundAsync(
        soundId: String,
        reproductionMode: VMControlAPIDataSoundPlaybackMode
    ) {
        val request = VMControlAPIDataRequestPlayCommunitySound(
            generateId(),
            "playCommunitySound",
        ).apply {
            payload = VMControlAPIDataRequestPlayCommunitySound.Payload(
                soundId,
                reproductionMode,
            )
        }

        // Same failure mapping as playMemeAsync.
        try {
            websocketConnection.send(
                json.encodeToString(request)
            )
        } catch (exception: VMWebSocketException.ConnectionInInvalidState) {
            VMLog.e(LOG_CATEGORY, "ConnectionInInvalidState exception = $exception")
            throw VMControlAPIException.ConnectException.InvalidConnectionState()
        } catch (exception: VMWebSocketException) {
            VMLog.e(LOG_CATEGORY, "VMWebSocketException exception = $exception")
            throw VMControlAPIException.SendException()
        } catch (exception: VMControlAPIException) {
            VMLog.e(LOG_CATEGORY, "VMControlAPIDatasourceException exception = $exception")
            throw exception
        } catch (exception: Exception) {
            VMLog.e(LOG_CATEGORY, "exception = $exception")
            throw VMControlAPIException.UnknownException()
        }
    }

    override suspend fun stopAllSoundsAsync() =
        simpleRequest(
            "stopAllMemeSounds"
        )

    /**
     * The flag is sent as a number, so enabled = true gives 1 and false gives 0.
     */
    override suspend fun setBeepSoundAsync(enabled: Boolean) {
        val request = VMControlAPIDataRequestSetBeepSound(
            generateId(),
            "setBeepSound",
        ).apply {
            // The payload is assigned after construction, so encodeToString only sees it because
            // it is set inside apply.
            payload = VMControlAPIDataRequestSetBeepSound.Payload(
                if(enabled) 1 else 0
            )
        }

        // Same failure mapping as playMemeAsync.
        try {
            websocketConnection.send(
                json.encodeToString(request)
            )
        } catch (exception: VMWebSocketException.ConnectionInInvalidState) {
            VMLog.e(LOG_CATEGORY, "ConnectionInInvalidState exception = $exception")
            throw VMControlAPIException.ConnectException.InvalidConnectionState()
        } catch (exception: VMWebSocketException) {
            VMLog.e(LOG_CATEGORY, "VMWebSocketException exception = $exception")
            throw VMControlAPIException.SendException()
        } catch (exception: VMControlAPIException) {
            VMLog.e(LOG_CATEGORY, "VMControlAPIDatasourceException exception = $exception")
            throw exception
        } catch (exception: Exception) {
            VMLog.e(LOG_CATEGORY, "exception = $exception")
            throw VMControlAPIException.UnknownException()
        }
    }

    override suspend fun showPricesAsync() =
        simpleRequest(
            "showPrices"
        )

    /**
     * No setup or teardown is needed here, so init and destroy do nothing.
     */
    override fun init() =
        Unit

    override fun destroy() =
        Unit

    companion object {
        private const val LOG_CATEGORY = "WS-DATA"
    }

    private data class ContinuationData(
        val continuation: Continuation<String>,
        val dispatchCallbacks: Boolean,
    )
}
