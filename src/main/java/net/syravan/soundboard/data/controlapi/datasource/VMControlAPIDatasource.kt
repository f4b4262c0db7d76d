/*
 * Bridges the app to a remote control API that speaks JSON text over a websocket. Each request
 * gets a fresh numeric id, and incoming messages become callbacks. A request method either only
 * sends (the Async variants) or also waits: it registers a continuation under its id, and
 * processMessage resumes it when a reply carrying that id arrives. Depending on dispatchCallbacks,
 * that reply may also go through actionTypeHandlers to the current callbacks. connect has to run
 * before messages can be handled, because it creates the single-thread scope that processes them;
 * onFailure and onConnectionClosed tear that scope down again.
 */
package net.syravan.soundboard.data.controlapi.datasource

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.time.Duration
import kotlinx.atomicfu.AtomicInt
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequest
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequestGetBitmap
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequestLoadVoice
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequestPlayCommunitySound
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequestPlayMeme
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequestRegisterClient
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequestSetBeepSound
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequestSetRandomVoice
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequestSetVoiceParameter
import net.syravan.soundboard.data.controlapi.models.api.requests.VMControlAPIDataRequestSimple
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseCommon
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetActiveSoundboardProfile
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetAllSoundboard
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetCurrentVoice
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetMemeBitmap
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetRotatoryVoicesRemainingTime
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetSoundboards
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetUser
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetUserLicense
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetVoiceBitmap
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetVoices
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseRegisterClient
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseSetCurrentVoiceParameter
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseToggleBackgroundEffect
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseToggleSetting
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseVoiceChangedEvent
import net.syravan.soundboard.data.controlapi.models.sound.VMControlAPIDataSoundPlaybackMode
import net.syravan.soundboard.data.controlapi.models.voice.VMControlAPIDataRandomVoiceMode
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIConnectionState
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIException
import net.syravan.soundboard.domain.modules.controlapi.IVMControlAPIDatasource
import net.syravan.soundboard.domain.modules.controlapi.IVMControlAPIDatasourceCallbacks
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.websocket.IVMWebsocketConnection
import net.syravan.soundboard.domain.modules.websocket.IVMWebsocketListener
import net.syravan.soundboard.framework.websocket.VMWebSocketException
import org.koin.core.annotation.Named
import org.koin.core.annotation.Single
import java.util.Collections

/**
 * Koin registers one shared instance behind IVMControlAPIDatasource under the name "datasource".
 * The same object is passed to websocketConnection.connect as its listener, so socket events come
 * back into onMessage, onFailure and onConnectionClosed in this class.
 */
@Single(binds = [IVMControlAPIDatasource::class])
@Named("datasource")
@OptIn(ExperimentalSerializationApi::class)
class VMControlAPIDatasource(
    private val websocketConnection: IVMWebsocketConnection
) : IVMControlAPIDatasource, IVMWebsocketListener{
    /**
     * Holds the last non-null appVersion seen on an incoming message. It stays null until a
     * message carrying one has been processed, and a later message without the field leaves it
     * unchanged.
     */
    private val _appVersion = MutableStateFlow<String?>(null)
    /**
     * A getter, so each read wraps the same underlying flow in a new read-only view; collectors
     * see the same values either way.
     */
    override val appVersion get() = _appVersion.asStateFlow()

    /**
     * Read when a handler fires, not when a request is sent, so replacing or clearing the
     * callbacks affects messages processed afterwards. With null, handlers still decode messages,
     * but their results go nowhere.
     */
    private var callbacks: IVMControlAPIDatasourceCallbacks? = null
    override fun setCallbacks(callbacks: IVMControlAPIDatasourceCallbacks?) {
        this.callbacks = callbacks
    }

    /**
     * Created lazily by initConnection and closed and cleared by destroyConnection, in both cases
     * together with connectionScope under the mutex.
     */
    private var connectionDispatcher: ExecutorCoroutineDispatcher? = null
    /**
     * Scope on that single thread in which incoming text messages are processed; while it is null,
     * onMessage cannot launch processing.
     */
    private var connectionScope: CoroutineScope? = null

    /**
     * Shared by encoding and decoding across this class, including inside the handlers, which
     * reach it as this.json because their lambda parameter is also named json.
     */
    internal val json = Json {
        // Needed because a message is usually decoded twice, first as the common envelope and then
        // as the specific response type, and each of those types declares only part of the fields.
        ignoreUnknownKeys = true
        // For a non-nullable property with a default, a JSON null or an unknown enum value falls
        // back to that default instead of failing the decode.
        coerceInputValues = true
    }

    /**
     * Always returns true; failures surface only as exceptions from websocketConnection.init. A
     * second call while the dispatcher still exists reuses it. The mutex keeps this from
     * interleaving with destroyConnection, so the dispatcher and scope are created or cleared as a
     * pair.
     */
    private suspend fun initConnection(): Boolean {
        mutex.withLock {
            if (connectionDispatcher == null || connectionScope == null) {
                // One dedicated thread named after TAG, which stays alive until destroyConnection
                // closes it.
                val dispatcher = newSingleThreadContext(TAG)
                connectionDispatcher = dispatcher
                connectionScope = CoroutineScope(dispatcher)
            }
            // Runs on every call, not only when the dispatcher is new, and while the mutex is
            // still held.
            websocketConnection.init()
            return true
        }
    }

    /**
     * Destroys the socket connection, shuts the message thread and drops the scope. Text messages
     * that arrive afterwards reach onMessage with a null scope, so processing needs a new connect
     * first.
     */
    private suspend fun destroyConnection() {
        mutex.withLock {
            websocketConnection.destroy()
            // Closing shuts down the dispatcher's thread, which is why both fields are cleared
            // right after: initConnection only builds a new dispatcher when it finds null, so a
            // closed one left in place would be reused.
            connectionDispatcher?.close()
            connectionDispatcher = null
            connectionScope = null
        }
    }

    // region Setup
    private val mutex = Mutex()

    // region ConnectionState

    private val _connectionState = MutableStateFlow<VMControlAPIConnectionState>(VMControlAPIConnectionState.Disconnected)
    /**
     * Moves to Connecting and then Connected or Disconnected in connect, through Disconnecting to
     * Disconnected in close, and straight to Disconnected in onFailure or onConnectionClosed.
     */
    override val connectionState = _connectionState.asStateFlow()

    // Pending requests and handlers for incoming action types
    private val requestContinuations: MutableMap<String, ContinuationData> = Collections.synchronizedMap(mutableMapOf<String, ContinuationData>())
    /**
     * Keyed by the action field of incoming messages; each lambda takes the action and the raw
     * JSON text. In the code here it is filled in the init block and only read afterwards.
     */
    private val actionTypeHandlers = mutableMapOf<String, suspend (String, String) -> Unit>()
    /**
     * Incremented atomically, so concurrent callers of generateId get distinct ids. Nothing here
     * resets it, so ids keep growing across reconnects on the same instance.
     */
    private var idCounter: AtomicInt = atomic(0)

    /**
     * Must stay below the property declarations. Initializers and init blocks run in source order,
     * so moving this above actionTypeHandlers would run setupActionTypeHandlers before the map
     * exists.
     */
    init {
        setupActionTypeHandlers()
    }

    /**
     * Tears the connection down before publishing Disconnected, so a collector reacting to the new
     * state finds the dispatcher already cleared, and a following connect builds a fresh one.
     */
    override suspend fun onFailure(error: Throwable) {
        destroyConnection()
        VMLog.d("WS-CONN", "onFailure(error = $error)")
        _connectionState.value = VMControlAPIConnectionState.Disconnected
    }

    /**
     * Same order as onFailure: resources are released first, then the state turns Disconnected.
     */
    override suspend fun onConnectionClosed() {
        destroyConnection()
        VMLog.d("WS-CONN", "onConnectionClosed() -> DISCONNECTED")
        _connectionState.value = VMControlAPIConnectionState.Disconnected
    }
    // endregion ConnectionState

    // endregion

    // region Connection
    override suspend fun connect(uri: String) {
        // The state goes to Connecting before any work, so observers see the attempt even if
        // initConnection or the socket connect fails afterwards.
        VMLog.d("WS-CONN", "connect(uri = $uri)")
        _connectionState.value = VMControlAPIConnectionState.Connecting

        // Creates the message thread before the socket opens, so a message arriving right after
        // the connect already finds connectionScope set. The Boolean result is not used.
        initConnection()

        try {
            // Passing this as the listener routes the socket's messages, failures and closure back
            // into this class.
            websocketConnection.connect(uri, this@VMControlAPIDatasource)
            _connectionState.value = VMControlAPIConnectionState.Connected
            VMLog.d("WS-CONN", "connect() -> Connected")
        }
        catch (alreadyConnected: VMWebSocketException.AlreadyConnected) {
            _connectionState.value = VMControlAPIConnectionState.Connected
            VMLog.d("WS-CONN", "connect() -> Already connected")
        }
        catch (err: Exception) {
            VMLog.e("WS-CONN", "connect() -> Exception = $err")
            _connectionState.value = VMControlAPIConnectionState.Disconnected
            throw VMControlAPIException.ConnectException.CannotConnect()
        }
    }
    // endregion Connection

    // region Messages and requests
    @Throws(VMControlAPIException.CloseException::class)
    override suspend fun close() {
        // Publishes Disconnecting first, and the finally block sets Disconnected afterwards
        // whether the close succeeds, finds the socket already closed, or fails with
        // CloseException. This method does not call destroyConnection itself.
        VMLog.d(DEBUG_LOG_TAG, "close() -> Disconnecting")
        _connectionState.value = VMControlAPIConnectionState.Disconnecting

        try{
            websocketConnection.close()
        } catch (e: VMWebSocketException.ConnectionInInvalidState) {
            // A socket that is not in a state to be closed is treated as already closed: a warning
            // is logged and no exception reaches the caller.
            VMLog.w(DEBUG_LOG_TAG, "close() -> Already disconnected")
        } catch (e : Exception){
            VMLog.e(DEBUG_LOG_TAG, "close() -> Exception = $e")
            throw VMControlAPIException.CloseException()
        } finally {
            _connectionState.value = VMControlAPIConnectionState.Disconnected
        }
    }

    /**
     * Returns as soon as processing is launched, so the socket listener does not wait for decoding
     * or handlers. connectionScope!! throws NullPointerException if destroyConnection has cleared
     * the scope or connect never created it.
     */
    override suspend fun onMessage(data: String) {
        // Each message gets its own coroutine on the single connection thread, so a handler that
        // suspends lets the next message start before it finishes.
        connectionScope!!.launch {
            processMessage(data)
        }
    }

    /**
     * Handles one message in this order: decode the common envelope, record appVersion, require an
     * action, hand the raw text to a waiting request with the same id if there is one, and finally
     * pass it to the action's handler. An exception such as malformed JSON is logged and dropped
     * here, so one bad message does not stop later ones.
     */
    internal suspend fun processMessage(data: String) {
        try {
            // Only the shared envelope fields are read here. The raw string is kept so the waiting
            // caller or the handler can decode it again into its own specific type.
            val common: VMControlAPIDataResponseCommon = json.decodeFromString<VMControlAPIDataResponseCommon>(data)

            if (common.appVersion != null) {
                _appVersion.value = common.appVersion!!
            }

            // A message without an action returns here, before the id lookup, so even a reply
            // whose id matches a pending request does not resume it, and that caller runs into its
            // timeout.
            val action: String = common.action ?: return
            val id: String? = common.id

            // remove both looks up and claims the entry, so a second reply with the same id finds
            // nothing and goes to the handler alone. A message with no id, or with an id nobody
            // waits for (such as a reply to an Async request), also skips straight to the handler.
            requestContinuations.remove(id)?.let {
                // The waiter receives the raw JSON text and decodes it itself with the serializer
                // of its own response type.
                it.continuation.resume(data)
                // With dispatchCallbacks false the reply belongs to the caller alone. With true it
                // also goes to the handler below, so the callbacks see it as if it had arrived
                // unrequested.
                if (!it.dispatchCallbacks) {
                    return
                }
            }

            // Its Boolean result is ignored here; a missing or failing handler has already been
            // logged inside that method.
            onActionTypeMessageReceived(action, data)
        } catch (e: Exception){
            VMLog.d(DEBUG_LOG_TAG, "Exception = $e")
        }
    }

    /**
     * Binary frames are dropped; only text messages reach processMessage.
     */
    override suspend fun onMessage(data: ByteArray) {/* Nothing to do here*/}

    /**
     * Sends data and suspends until processMessage resumes the call with the reply text whose id
     * equals id. coroutineScope gives the inner launch a parent tied to this call, so the send job
     * is cancelled together with the caller. When the caller's withTimeoutOrNull expires, the
     * cancellation removes the pending entry again, so a late reply with that id goes to the
     * handler instead.
     */
    internal suspend fun sendContinuationRequest(id: String, data: String, dispatchCallbacks: Boolean): String = coroutineScope {
        suspendCancellableCoroutine { c: CancellableContinuation<String> ->
            if (requestContinuations[id] != null){
                // An id that is already waiting fails this call at once with
                // ThereIsAPendingRequestWithTheSameID, leaves the existing entry untouched, and
                // does not send anything.
                c.resumeWithException(VMControlAPIException.ThereIsAPendingRequestWithTheSameID())
            } else {
                // The entry is stored before the send starts, so a reply that comes back
                // immediately already finds its continuation.
                requestContinuations[id] = ContinuationData(c, dispatchCallbacks)
                // Covers both timeout and caller cancellation. Without it an abandoned entry would
                // stay in the map until a reply with that id arrived, and the same id could not be
                // registered again.
                c.invokeOnCancellation { requestContinuations.remove(id) }

                // A send failure is propagated to the continuation
                launch {
                    // The send runs in a child coroutine because the block given to
                    // suspendCancellableCoroutine cannot itself suspend.
                    try{
                        websocketConnection.send(data)
                    }catch (exception : Exception){
                        VMLog.e(DEBUG_LOG_TAG, "sendContinuationRequest() -> Exception = $exception")
                        // The entry is removed before resuming, and the raw websocket exception is
                        // passed through unchanged, so the calling method's catch clauses can map
                        // it; for example, ConnectionInInvalidState becomes
                        // InvalidConnectionState.
                        requestContinuations.remove(id)
                        c.resumeWithException(exception)
                    }
                }
            }
        }
    }

    /**
     * Ids run "1", "2", "3" and so on per instance. After Int.MAX_VALUE the atomic counter wraps
     * to negative numbers, which stay distinct as strings until the range repeats.
     */
    private fun generateId(): String {
        return idCounter.incrementAndGet().toString()
    }

    /**
     * Fire-and-forget send for a serializable request type; reified lets encodeToString pick the
     * serializer of the concrete type. Clauses are tried top to bottom: ConnectionInInvalidState
     * becomes InvalidConnectionState before the broader VMWebSocketException clause turns the rest
     * into SendException, a VMControlAPIException passes through unchanged, and anything else
     * becomes UnknownException.
     */
    @Throws(VMControlAPIException::class)
    private suspend inline fun <reified REQUEST_TYPE: VMControlAPIDataRequest> request(request: REQUEST_TYPE) {
        try{
            val requestStr: String = json.encodeToString(request)
            websocketConnection.send(requestStr)
        } catch (e: VMWebSocketException.ConnectionInInvalidState) {
            VMLog.e(LOG_TAG, "ConnectionInInvalidState exception = $e")
            throw VMControlAPIException.ConnectException.InvalidConnectionState()
        } catch (e: VMWebSocketException) {
            VMLog.e(LOG_TAG, "VMWebSocketException exception = $e")
            throw VMControlAPIException.SendException()
        } catch (e: VMControlAPIException) {
            VMLog.e(LOG_TAG, "VMControlAPIDatasourceException exception = $e")
            throw e
        } catch (e: Exception) {
            VMLog.e(LOG_TAG, "exception = $e")
            throw VMControlAPIException.UnknownException()
        }
    }

    /**
     * Sends a request carrying only a fresh id and an action, without waiting. A reply to it
     * reaches processMessage with an id nobody waits for, so it is delivered only through
     * actionTypeHandlers to the callbacks. Errors are mapped the same way as in request.
     */
    @Throws(VMControlAPIException::class)
    private suspend fun simpleRequest(action: String) {
        try{
            // The id is generated, but nothing is registered under it.
            val request = VMControlAPIDataRequestSimple(id = generateId(), action = action)
            val requestStr: String = json.encodeToString(request)
            websocketConnection.send(requestStr)
        } catch (e: VMWebSocketException.ConnectionInInvalidState) {
            VMLog.e(LOG_TAG, "ConnectionInInvalidState exception = $e")
            throw VMControlAPIException.ConnectException.InvalidConnectionState()
        } catch (e: VMWebSocketException) {
            VMLog.e(LOG_TAG, "VMWebSocketException exception = $e")
            throw VMControlAPIException.SendException()
        } catch (e: VMControlAPIException) {
            VMLog.e(LOG_TAG, "VMControlAPIDatasourceException exception = $e")
            throw e
        } catch (e: Exception) {
            VMLog.e(LOG_TAG, "exception = $e")
            throw VMControlAPIException.UnknownException()
        }
    }

    /**
     * Returns true when a handler exists and finishes without throwing. An unknown action logs a
     * warning and returns false; an exception from decoding or from a callback is logged and also
     * gives false, so it does not reach processMessage.
     */
    private suspend fun onActionTypeMessageReceived(actionType: String, data: String): Boolean {
        val handler = actionTypeHandlers[actionType] ?: run {
            VMLog.w(LOG_TAG, "No handler for actionType = $actionType")
            return false
        }
        try {
            // The first argument repeats the action so that one lambda could serve several
            // actions; the lambdas registered below ignore it.
            handler(actionType, data)
            return true
        } catch (exception: Exception) {
            VMLog.e(LOG_TAG, "exception = $exception")
            return false
        }
    }

    // Registers a handler per incoming action type: each decodes the message
    // payload and forwards it to the current callbacks.
    private fun setupActionTypeHandlers() {
        // The lambda parameter json is the raw message text and shadows the property, which is why
        // the decoder is reached as this.json.
        actionTypeHandlers["getUser"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseGetUser>(json)
            this.callbacks?.onGetUserMessage(dataResponse)
        }

        // A licenseTypeChanged message and a getUserLicense reply decode to the same type and
        // reach the same callback, so the callback cannot tell which one arrived.
        actionTypeHandlers["licenseTypeChanged"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseGetUserLicense>(json)
            this.callbacks?.onGetUserLicenseMessage(dataResponse)
        }

        actionTypeHandlers["getUserLicense"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseGetUserLicense>(json)
            this.callbacks?.onGetUserLicenseMessage(dataResponse)
        }

        actionTypeHandlers["getRotatoryVoicesRemainingTime"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseGetRotatoryVoicesRemainingTime>(json)
            this.callbacks?.onGetRotatoryVoicesRemainingTimeMessage(dataResponse)
        }

        actionTypeHandlers["getVoices"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseGetVoices>(json)
            this.callbacks?.onGetVoicesMessage(dataResponse)
        }

        actionTypeHandlers["getCurrentVoice"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseGetCurrentVoice>(json)
            this.callbacks?.onGetCurrentVoiceMessage(dataResponse)
        }

        // voiceChangedEvent and voiceLoadedEvent share one response type and one callback.
        actionTypeHandlers["voiceChangedEvent"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseVoiceChangedEvent>(json)
            this.callbacks?.onVoiceChangedMessage(dataResponse)
        }

        actionTypeHandlers["voiceLoadedEvent"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseVoiceChangedEvent>(json)
            this.callbacks?.onVoiceChangedMessage(dataResponse)
        }

        // The key matches the action string that setVoiceParameterAsync and setVoiceParameter put
        // into their requests.
        actionTypeHandlers["setCurrentVoiceParameter"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseSetCurrentVoiceParameter>(json)
            this.callbacks?.onSetVoiceParameterMessage(dataResponse)
        }

        actionTypeHandlers["getAllSoundboard"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseGetAllSoundboard>(json)
            this.callbacks?.onGetAllSoundboardMessage(dataResponse)
        }

        actionTypeHandlers["getSoundboards"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseGetSoundboards>(json)
            this.callbacks?.onGetSoundboardsMessage(dataResponse)
        }

        actionTypeHandlers["getActiveSoundboardProfile"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseGetActiveSoundboardProfile>(json)
            this.callbacks?.onGetActiveSoundboardProfileMessage(dataResponse)
        }

        // Hear-myself status is registered under the toggle action toggleHearMyVoice. There is no
        // entry keyed getHearMyselfStatus, so a message carrying exactly that action is only
        // logged as having no handler.
        actionTypeHandlers["toggleHearMyVoice"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseToggleSetting>(json)
            this.callbacks?.onGetHearMyselfStatusMessage(dataResponse)
        }

        // Keyed by the same string that toggleVoiceChangerAsync sends as its action; a message
        // whose action is getVoiceChangerStatus finds no entry here.
        actionTypeHandlers["toggleVoiceChanger"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseToggleSetting>(json)
            this.callbacks?.onGetVoiceChangerStatusMessage(dataResponse)
        }

        // These two events pass nothing to their callbacks, so the raw text is not decoded again;
        // only the envelope decode in processMessage has to succeed.
        actionTypeHandlers["hearMySelfEnabledEvent"] = { _, _ ->
            this.callbacks?.onEnableHearMyselfMessage()
        }

        actionTypeHandlers["hearMySelfDisabledEvent"] = { _, _ ->
            this.callbacks?.onDisableHearMyselfMessage()
        }

        // Only the common envelope is decoded, so the callback gets the envelope fields that
        // processMessage also reads, such as action, id and appVersion.
        actionTypeHandlers["voiceChangerEnabledEvent"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseCommon>(json)
            this.callbacks?.onVoiceChangerEnabledMessage(dataResponse)
        }

        actionTypeHandlers["voiceChangerDisabledEvent"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseCommon>(json)
            this.callbacks?.onVoiceChangerDisabledMessage(dataResponse)
        }

        // Background effect status uses its own response type instead of the toggle-setting type
        // that the other toggles share.
        actionTypeHandlers["toggleBackground"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseToggleBackgroundEffect>(json)
            this.callbacks?.onGetBackgroundEffectStatusMessage(dataResponse)
        }

        actionTypeHandlers["toggleMuteMic"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseToggleSetting>(json)
            this.callbacks?.onGetMuteMicStatusMessage(dataResponse)
        }

        actionTypeHandlers["toggleMuteForMeMeme"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseToggleSetting>(json)
            this.callbacks?.onGetMuteMemeForMeStatusMessage(dataResponse)
        }
    }
    // endregion Messages and requests

    // region API
    override suspend fun registerClient(clientKey: String, timeout: Duration): VMControlAPIDataResponseRegisterClient {
        // Sends the client key and waits up to timeout for the reply with the same id.
        // dispatchCallbacks is fixed to false, so the reply goes only to this caller; there is no
        // registerClient entry in actionTypeHandlers anyway.
        try {
            val request = VMControlAPIDataRequestRegisterClient(id = generateId(), action = "registerClient")
            // The payload is set after construction but before encoding, so the serialized request
            // carries the key.
            request.payload = VMControlAPIDataRequestRegisterClient.Payload(clientKey = clientKey)
            // A timeout and an empty response are both reported as a timeout
            val jsonObject = withTimeoutOrNull(timeout) {
                // The nullable serializer lets a literal null body decode to null instead of
                // failing. Encoding, sending, waiting and decoding all sit inside the timeout
                // block, so an expiry cancels sendContinuationRequest and removes its pending
                // entry.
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
            // Rethrown as is, so TimeoutException, ThereIsAPendingRequestWithTheSameID and other
            // VMControlAPIException types keep their identity instead of becoming
            // UnknownException. A TimeoutException thrown by the Elvis inside this try also ends
            // up here.
            VMLog.e("WS-DATA", "VMControlAPIDatasourceException exception = $e")
            throw e
        } catch (e: Exception) {
            VMLog.e("WS-DATA", "exception = $e")
            // Everything else ends here, including a SerializationException from a reply that does
            // not fit the expected shape.
            throw VMControlAPIException.UnknownException()
        }
    }

    /**
     * Sends getUser without waiting; the user arrives later through the getUser handler and
     * onGetUserMessage.
     */
    override suspend fun getUserAsync() =
        simpleRequest("getUser")

    /**
     * Waiting variant of getUserAsync. It returns the decoded reply, and with dispatchCallbacks
     * true the getUser handler also forwards the same reply to onGetUserMessage.
     */
    override suspend fun getUser(dispatchCallbacks: Boolean, timeout: Duration): VMControlAPIDataResponseGetUser {
        try {
            val request = VMControlAPIDataRequestSimple(id = generateId(), action = "getUser")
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

    /**
     * Same flow as getUser, except that the serializer comes from the reified type argument of
     * decodeFromString instead of being passed explicitly; both decode the same way.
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
            VMLog.e(LOG_TAG, "ConnectionInInvalidState exception = $exception")
            throw VMControlAPIException.ConnectException.InvalidConnectionState()
        } catch (exception: VMWebSocketException) {
            VMLog.e(LOG_TAG, "VMWebSocketException exception = $exception")
            throw VMControlAPIException.SendException()
        } catch (exception: VMControlAPIException) {
            VMLog.e(LOG_TAG, "VMControlAPIDatasourceException exception = $exception")
            throw exception
        } catch (exception: Exception) {
            VMLog.e(LOG_TAG, "exception = $exception")
            throw VMControlAPIException.UnknownException()
        }
    }

    /**
     * Fire-and-forget; the result comes back through the getRotatoryVoicesRemainingTime handler.
     */
    override suspend fun getRotatoryVoicesRemainingTimeAsync() {
        simpleRequest("getRotatoryVoicesRemainingTime")
    }

    /**
     * A reply that arrives after the timeout finds no pending entry. Since it carries an action,
     * it then goes to the handler and the callbacks even when dispatchCallbacks was false.
     */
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
            VMLog.e(LOG_TAG, "ConnectionInInvalidState exception = $exception")
            throw VMControlAPIException.ConnectException.InvalidConnectionState()
        } catch (exception: VMWebSocketException) {
            VMLog.e(LOG_TAG, "VMWebSocketException exception = $exception")
            throw VMControlAPIException.SendException()
        } catch (exception: VMControlAPIException) {
            VMLog.e(LOG_TAG, "VMControlAPIDatasourceException exception = $exception")
            throw exception
        } catch (exception: Exception) {
            VMLog.e(LOG_TAG, "exception = $exception")
            throw VMControlAPIException.UnknownException()
        }
    }

    override suspend fun getVoicesAsync() {
        simpleRequest("getVoices")
    }

    override suspend fun getVoices(dispatchCallbacks : Boolean, timeout: Duration): VMControlAPIDataResponseGetVoices {
        return try {
            // The val named request ends up holding the decoded response. The innermost it is
            // still the request object, because the two inner lets name their parameters request
            // and response.
            val request = VMControlAPIDataRequestSimple(generateId(), "getVoices")
                .let {
                    withTimeoutOrNull(timeout) {
                        json.encodeToString(VMControlAPIDataRequestSimple.serializer(), it)
                            .let { request -> sendContinuationRequest(it.id, request, dispatchCallbacks) }
                            .let { response -> json.decodeFromString(VMControlAPIDataResponseGetVoices.serializer().nullable, response) }
                    }
                // A timeout or an empty response both end up as null
                } ?: throw VMControlAPIException.TimeoutException()
            // Non-null here, because the Elvis above has already thrown on null.
            request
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

    /**
     * Builds the same simple request as the other Async getters; let only hands the action string
     * to simpleRequest.
     */
    override suspend fun getCurrentVoiceAsync() = "getCurrentVoice"
        .let { simpleRequest(it) }

    /**
     * Same let chain as getVoices, with the reply decoded as a current-voice response.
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
            VMLog.e("WS-DATA", "VMControlAPIDatasourceException exception = $exception")
            throw exception
        } catch (exception: Exception) {
            VMLog.e("WS-DATA", "exception = $exception")
            throw VMControlAPIException.UnknownException()
        }
    }

    /**
     * Sends loadVoice with the voice id and the optional parameter name and value, without
     * waiting. The two nullable arguments go into the payload exactly as given.
     */
    override suspend fun loadVoiceAsync(voiceId: String, parameterName: String?, parameterValue: String?) {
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

    /**
     * Converts parameterValue with toFloat before sending: "0.75" becomes 0.75f, while "abc"
     * throws NumberFormatException, which the last clause turns into UnknownException before
     * anything is sent.
     */
    override suspend fun setVoiceParameterAsync(parameterName: String, parameterValue: String) {
        try {
            val request = VMControlAPIDataRequestSetVoiceParameter(
                id = generateId(),
                action = "setCurrentVoiceParameter"
            )
            // The value is wrapped in ParameterValue, so the payload carries a float and not the
            // caller's text.
            request.payload = VMControlAPIDataRequestSetVoiceParameter.Payload(
                parameterName = parameterName,
                parameterValue = VMControlAPIDataRequestSetVoiceParameter.Payload.ParameterValue(
                    parameterValue.toFloat()
                )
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

    /**
     * Waiting variant of setVoiceParameterAsync. The float conversion runs before
     * withTimeoutOrNull, so a malformed number fails at once with UnknownException instead of
     * waiting out the timeout.
     */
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
            VMLog.e("WS-DATA", "VMControlAPIDatasourceException exception = $e")

            throw e
        } catch (e: Exception) {
            VMLog.e("WS-DATA", "exception = $e")

            throw VMControlAPIException.UnknownException()
        }
    }

    /**
     * Sends selectRandomVoice with the chosen mode and does not wait; how the mode appears in the
     * JSON is decided by the serializer of VMControlAPIDataRandomVoiceMode.
     */
    override suspend fun selectRandomVoiceAsync(randomMode: VMControlAPIDataRandomVoiceMode) {
        try {
            val request = VMControlAPIDataRequestSetRandomVoice(
                id = generateId(),
                action = "selectRandomVoice"
            )
            request.payload = VMControlAPIDataRequestSetRandomVoice.Payload(
                mode = randomMode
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

    /**
     * Fire-and-forget; the soundboards arrive through the getAllSoundboard handler.
     */
    override suspend fun getAllSoundboardAsync() {
        simpleRequest("getAllSoundboard")
    }

    @Throws(
        VMControlAPIException.ConnectException.InvalidConnectionState::class,
        VMControlAPIException.SendException::class,
        VMControlAPIException.TimeoutException::class,
        VMControlAPIException.UnknownException::class
    )
    override suspend fun getAllSoundboard(
        dispatchCallbacks: Boolean,
        timeout: Duration
    ): VMControlAPIDataResponseGetAllSoundboard {
        // generateId runs outside the try; it only increments the counter, so no error mapping is
        // needed for it.
        val request = VMControlAPIDataRequestSimple(id = generateId(), action = "getAllSoundboard")

        return try {
            // A null result means the request timed out (or the response decoded to null)
            withTimeoutOrNull(timeout) {
                val requestString = json.encodeToString(request)
                val response = sendContinuationRequest(request.id, requestString, dispatchCallbacks)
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
        // Sends getSoundboards without waiting; the reply goes to the getSoundboards handler and
        // not to getAllSoundboard's.
        simpleRequest("getSoundboards")
    }

    @Throws(
        VMControlAPIException.ConnectException.InvalidConnectionState::class,
        VMControlAPIException.SendException::class,
        VMControlAPIException.TimeoutException::class,
        VMControlAPIException.UnknownException::class
    )
    /**
     * Decodes into its own response type, separate from getAllSoundboard's, and each of the two
     * has its own handler key.
     */
    override suspend fun getSoundboards(dispatchCallbacks: Boolean, timeout: Duration): VMControlAPIDataResponseGetSoundboards {
        val request = VMControlAPIDataRequestSimple(id = generateId(), action = "getSoundboards")

        return try {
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
        // Fire-and-forget; the profile arrives through the getActiveSoundboardProfile handler.
        simpleRequest("getActiveSoundboardProfile")
    }

    /**
     * The type argument on decodeFromString only fixes the result type; the explicit nullable
     * serializer does the decoding.
     */
    override suspend fun getActiveSoundboardProfile(dispatchCallbacks: Boolean, timeout: Duration): VMControlAPIDataResponseGetActiveSoundboardProfile {
        try {
            val dataRequest = VMControlAPIDataRequestSimple(
                id = generateId(),
                action = "getActiveSoundboardProfile",
            )
            // A timeout and an empty (null) response both end as a timeout error
            return withTimeoutOrNull<VMControlAPIDataResponseGetActiveSoundboardProfile?>(timeout = timeout) {
                val serialized = json.encodeToString(dataRequest)

                val response = json.decodeFromString<VMControlAPIDataResponseGetActiveSoundboardProfile?>(
                    VMControlAPIDataResponseGetActiveSoundboardProfile.serializer().nullable,
                    sendContinuationRequest(dataRequest.id,serialized, dispatchCallbacks)
                )
                // return@withTimeoutOrNull leaves only the block and hands its value to the Elvis
                // below; a bare return here would leave the whole method.
                return@withTimeoutOrNull response
            } ?: throw VMControlAPIException.TimeoutException()
        } catch (state: VMWebSocketException.ConnectionInInvalidState) {
            VMLog.e(LOG_TAG, "ConnectionInInvalidState exception = $state")
            throw VMControlAPIException.ConnectException.InvalidConnectionState()
        } catch (senNdException: VMWebSocketException) {
            VMLog.e(LOG_TAG, "VMWebSocketException exception = $senNdException")
            throw VMControlAPIException.SendException()
        } catch (ex: VMControlAPIException) {
            VMLog.e(LOG_TAG, "VMControlAPIDatasourceException exception = $ex")
            throw ex
        } catch (ex: Exception) {
            VMLog.e(LOG_TAG, "exception = $ex")
            throw VMControlAPIException.UnknownException()
        }
    }

    /**
     * Requests a voice's bitmaps with action getBitmap. dispatchCallbacks is fixed to false; there
     * is no getBitmap handler, so with true the reply would only add a no-handler warning after
     * resuming the caller.
     */
    override suspend fun getVoiceBitmaps(voiceId: String, timeout: Duration): VMControlAPIDataResponseGetVoiceBitmap {
        try {
            val dataRequest = VMControlAPIDataRequestGetBitmap(
                id = generateId(),
                action = "getBitmap",
            ).apply {
                // The voice id goes into the same Payload type that getMemeBitmap fills through
                // its memeId field.
                payload = VMControlAPIDataRequestGetBitmap.Payload(voiceId)
            }
            return withTimeoutOrNull<VMControlAPIDataResponseGetVoiceBitmap?>(timeout = timeout) {
                val serialized = json.encodeToString(dataRequest)
                val response =  json.decodeFromString<VMControlAPIDataResponseGetVoiceBitmap?>(
                    VMControlAPIDataResponseGetVoiceBitmap.serializer().nullable,
                    sendContinuationRequest(dataRequest.id,serialized, dispatchCallbacks = false)
                )
                return@withTimeoutOrNull response
            } ?: throw VMControlAPIException.TimeoutException()
        } catch (state: VMWebSocketException.ConnectionInInvalidState) {
            VMLog.e(LOG_TAG, "ConnectionInInvalidState exception = $state")
            throw VMControlAPIException.ConnectException.InvalidConnectionState()
        } catch (senNdException: VMWebSocketException) {
            VMLog.e(LOG_TAG, "VMWebSocketException exception = $senNdException")
            throw VMControlAPIException.SendException()
        } catch (ex: VMControlAPIException) {
            VMLog.e(LOG_TAG, "VMControlAPIDatasourceException exception = $ex")
            throw ex
        } catch (ex: Exception) {
            VMLog.e(LOG_TAG, "exception = $ex")
            throw VMControlAPIException.UnknownException()
        }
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
            // ACTION_GET_MEME_BITMAP holds getBitmap, so voice and meme bitmap requests share one
            // action and differ only in which payload field is set.
            val request = VMControlAPIDataRequestGetBitmap(id = generateId(), action = ACTION_GET_MEME_BITMAP)
            // The payload is assigned after construction and holds the requested meme id.
            request.payload = VMControlAPIDataRequestGetBitmap.Payload(
                memeId = memeId
            )

            // A null response (timeout or a "null" body) is reported as a timeout
            val response = withTimeoutOrNull(timeout) {
                val serializedRequest = json.encodeToString(request)
                val responseString = sendContinuationRequest(request.id, serializedRequest, false)
                json.decodeFromString<VMControlAPIDataResponseGetMemeBitmap?>(responseString)
            } ?: throw VMControlAPIException.TimeoutException()

            return response
        } catch (e: VMWebSocketException.ConnectionInInvalidState) {
            VMLog.e(LOG_TAG, "ConnectionInInvalidState exception = $e")
            throw VMControlAPIException.ConnectException.InvalidConnectionState()
        } catch (e: VMWebSocketException) {
            VMLog.e(LOG_TAG, "VMWebSocketException exception = $e")
            throw VMControlAPIException.SendException()
        } catch (e: VMControlAPIException) {
            VMLog.e(LOG_TAG, "VMControlAPIDatasourceException exception = $e")
            throw e
        } catch (e: Exception) {
            VMLog.e(LOG_TAG, "exception = $e")
            throw VMControlAPIException.UnknownException()
        }
    }

    @Throws(VMControlAPIException::class)
    override suspend fun getHearMyselfStatusAsync() = simpleRequest(ACTION_GET_HEAR_MY_SELF_STATUS)

    @Throws(
        VMControlAPIException.ConnectException.InvalidConnectionState::class,
        VMControlAPIException.SendException::class,
        VMControlAPIException.TimeoutException::class,
        VMControlAPIException.UnknownException::class
    )
    /**
     * The reply decodes as a toggle-setting response, the type the toggleHearMyVoice handler also
     * uses.
     */
    override suspend fun getHearMyselfStatus(
        dispatchCallbacks: Boolean,
        timeout: Duration
    ): VMControlAPIDataResponseToggleSetting{
        try {
            val request = VMControlAPIDataRequestSimple(
                id = generateId(),
                action = ACTION_GET_HEAR_MY_SELF_STATUS,
            )
            val response = withTimeoutOrNull(timeout) {
                val serializedRequest = json.encodeToString(request)
                val responseString = sendContinuationRequest(request.id, serializedRequest, dispatchCallbacks)
                json.decodeFromString<VMControlAPIDataResponseToggleSetting?>(responseString)
            } ?: throw VMControlAPIException.TimeoutException()

            return response
        } catch (e: VMWebSocketException.ConnectionInInvalidState) {
            VMLog.e(LOG_TAG, "ConnectionInInvalidState exception = $e")
            throw VMControlAPIException.ConnectException.InvalidConnectionState()
        } catch (e: VMWebSocketException) {
            VMLog.e(LOG_TAG, "VMWebSocketException exception = $e")
            throw VMControlAPIException.SendException()
        } catch (e: VMControlAPIException) {
            VMLog.e(LOG_TAG, "VMControlAPIDatasourceException exception = $e")
            throw e
        } catch (e: Exception) {
            VMLog.e(LOG_TAG, "exception = $e")
            throw VMControlAPIException.UnknownException()
        }
    }

    /**
     * Sends toggleHearMyVoice, the same string that keys the handler forwarding to
     * onGetHearMyselfStatusMessage.
     */
    @Throws(VMControlAPIException::class)
    override suspend fun toggleHearMyselfAsync() = simpleRequest(ACTION_TOGGLE_HEAR_MYSELF)

    /**
     * ACTION_GET_VOICE_CHANGER_STATUS and REQUEST_GET_VOICE_CHANGER_STATUS hold the same string,
     * so this method and getVoiceChangerStatus send the same action.
     */
    @Throws(VMControlAPIException::class)
    override suspend fun getVoiceChangerStatusAsync() = simpleRequest(ACTION_GET_VOICE_CHANGER_STATUS)

    /* ##### Other requests ##### */

    override suspend fun getVoiceChangerStatus(dispatchCallbacks: Boolean, timeout: Duration): VMControlAPIDataResponseToggleSetting {
        // Uses an explicit if instead of an Elvis, with the same outcome: a null from
        // withTimeoutOrNull throws TimeoutException, which the VMControlAPIException clause below
        // rethrows unchanged.
        return try {
            val actualRequest = VMControlAPIDataRequestSimple(generateId(), REQUEST_GET_VOICE_CHANGER_STATUS)
            val actualResponse = withTimeoutOrNull(timeout) {
                // The explicit type argument fixes the serializer to
                // VMControlAPIDataRequestSimple.
                val data = json.encodeToString<VMControlAPIDataRequestSimple>(actualRequest)
                val response = sendContinuationRequest(actualRequest.id, data, dispatchCallbacks)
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

    /**
     * Sends toggleVoiceChanger, the key of the handler that forwards to
     * onGetVoiceChangerStatusMessage.
     */
    override suspend fun toggleVoiceChangerAsync() {
        simpleRequest(REQUEST_TOGGLE_VOICE_CHANGER)
    }

    override suspend fun getBackgroundEffectStatusAsync() {
        simpleRequest(REQUEST_GET_BACKGROUND_EFFECT_STATUS)
    }

    /**
     * Same shape as getVoiceChangerStatus, but decodes into the background-effect response type.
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

    /**
     * Sends toggleBackground, which is also the key of the handler for
     * onGetBackgroundEffectStatusMessage.
     */
    override suspend fun toggleBackgroundEffectAsync() {
        simpleRequest(REQUEST_TOGGLE_BACKGROUND_EFFECT)
    }

    override suspend fun getMuteMicStatusAsync() {
        simpleRequest(REQUEST_GET_MUTE_MIC_STATUS)
    }

    @Throws(
        VMControlAPIException.ConnectException.InvalidConnectionState::class,
        VMControlAPIException.SendException::class,
        VMControlAPIException.TimeoutException::class,
        VMControlAPIException.UnknownException::class
    )
    /**
     * Writes the action as a literal, while getMuteMicStatusAsync uses
     * REQUEST_GET_MUTE_MIC_STATUS. Both hold getMuteMicStatus, so a change to one has to be made
     * in the other as well.
     */
    override suspend fun getMuteMicStatus(dispatchCallbacks: Boolean, timeout: Duration): VMControlAPIDataResponseToggleSetting {
        try {
            val request = VMControlAPIDataRequestSimple(id = generateId(), action = "getMuteMicStatus")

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
    override suspend fun toggleMuteMicAsync() {
        // Sends toggleMuteMic, the key of the handler that forwards to onGetMuteMicStatusMessage.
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
     * The reply decodes as the same toggle-setting type used for the mute mic and hear-myself
     * status.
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

    override suspend fun playMemeAsync(soundId: String, isKeyDown: Boolean) {
        // The request is built before the try; only encoding and sending sit inside it, and
        // building needs nothing beyond generateId. soundId and isKeyDown are placed in the
        // payload as given.
        val request = VMControlAPIDataRequestPlayMeme(
            generateId(),
            "playMeme",
        ).apply {
            payload = VMControlAPIDataRequestPlayMeme.Payload(
                soundId,
                isKeyDown,
            )
        }

        // Same mapping as the other senders: a websocket state error becomes
        // InvalidConnectionState, another websocket error becomes SendException, and anything else
        // becomes UnknownException.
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

    override suspend fun playCommunitySoundAsync(
        soundId: String,
        reproductionMode: VMControlAPIDataSoundPlaybackMode
    ) {
        // Sends the sound id with the playback mode and does not wait for a reply.
        val request = VMControlAPIDataRequestPlayCommunitySound(
            generateId(),
            "playCommunitySound",
        ).apply {
            payload = VMControlAPIDataRequestPlayCommunitySound.Payload(
                soundId,
                reproductionMode,
            )
        }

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

    /**
     * Sends stopAllMemeSounds; nothing waits for a reply.
     */
    override suspend fun stopAllSoundsAsync() =
        simpleRequest(
            "stopAllMemeSounds"
        )

    override suspend fun setBeepSoundAsync(enabled: Boolean) {
        val request = VMControlAPIDataRequestSetBeepSound(
            generateId(),
            "setBeepSound",
        ).apply {
            // enabled is sent as a number and not as a JSON boolean: true gives 1, false gives 0.
            payload = VMControlAPIDataRequestSetBeepSound.Payload(
                if(enabled) 1 else 0
            )
        }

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

    /**
     * Sends showPrices without waiting for a reply.
     */
    override suspend fun showPricesAsync() =
        simpleRequest(
            "showPrices"
        )

    /**
     * No setup happens here; the thread and scope are created by connect through initConnection.
     */
    override fun init() =
        Unit

    /**
     * Closes neither the socket nor the dispatcher; in this class that happens only through
     * onFailure and onConnectionClosed.
     */
    override fun destroy() =
        Unit
    // endregion API

    companion object {
        /**
         * Also names the message-processing thread that initConnection creates.
         */
        private const val TAG = "VMControlAPIDatasource"

        private const val LOG_CONN = true
        private const val LOG_CONN_TAG = "WS-CONN"
        private const val LOG_DATA = false
        private const val LOG_DATA_TAG = "WS-DATA"

        /**
         * LOG_TAG, DATA_TAG, LOG_CATEGORY and LOG_DATA_TAG all equal WS-DATA, and DEBUG_LOG_TAG
         * equals WS-CONN, so log lines land under one of two tags whichever constant a method
         * uses.
         */
        private const val LOG_TAG = "WS-DATA"
        private const val DEBUG_LOG_TAG = "WS-CONN"
        private const val DATA_TAG = "WS-DATA"
        private const val LOG_CATEGORY = "WS-DATA"

        /**
         * Action strings sent in request JSON, so changing one changes what the other side
         * receives.
         */
        private const val ACTION_GET_MEME_BITMAP = "getBitmap"
        private const val ACTION_GET_HEAR_MY_SELF_STATUS = "getHearMyselfStatus"
        private const val ACTION_TOGGLE_HEAR_MYSELF = "toggleHearMyVoice"
        private const val ACTION_GET_VOICE_CHANGER_STATUS = "getVoiceChangerStatus"

        /**
         * Holds the same string as ACTION_GET_VOICE_CHANGER_STATUS; getVoiceChangerStatusAsync
         * uses that constant and getVoiceChangerStatus uses this one.
         */
        private const val REQUEST_GET_VOICE_CHANGER_STATUS = "getVoiceChangerStatus"
        private const val REQUEST_TOGGLE_VOICE_CHANGER = "toggleVoiceChanger"
        private const val REQUEST_GET_BACKGROUND_EFFECT_STATUS = "getBackgroundEffectStatus"
        private const val REQUEST_TOGGLE_BACKGROUND_EFFECT = "toggleBackground"
        private const val REQUEST_GET_MUTE_MIC_STATUS = "getMuteMicStatus"
    }

    /**
     * Pending-request entry: the continuation to resume with the reply text, and whether
     * processMessage should also pass that reply to the handlers. The cancellable continuation
     * from sendContinuationRequest is stored through its plain Continuation type, which is all
     * resume needs.
     */
    private data class ContinuationData(
        val continuation: Continuation<String>,
        val dispatchCallbacks: Boolean,
    )
}
