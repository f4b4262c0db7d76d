package net.syravan.soundboard.data.controlapi.datasource

import kotlinx.atomicfu.AtomicInt
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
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

@Single(binds = [IVMControlAPIDatasource::class])
@Named("datasource")
@OptIn(ExperimentalSerializationApi::class)
class VMControlAPIDatasource(
    private val websocketConnection: IVMWebsocketConnection
) : IVMControlAPIDatasource, IVMWebsocketListener{
    private val _appVersion = MutableStateFlow<String?>(null)
    override val appVersion get() = _appVersion.asStateFlow()

    private var callbacks: IVMControlAPIDatasourceCallbacks? = null
    override fun setCallbacks(callbacks: IVMControlAPIDatasourceCallbacks?) {
        this.callbacks = callbacks
    }

    private var connectionDispatcher: ExecutorCoroutineDispatcher? = null
    private var connectionScope: CoroutineScope? = null

    internal val json = Json {
        // With these options, extra fields in incoming messages do not fail decoding, and invalid
        // values for fields that have defaults fall back to those defaults.
        ignoreUnknownKeys = true
        coerceInputValues = true
    }

    private suspend fun initConnection(): Boolean {
        mutex.withLock {
            // The dispatcher and scope are made only when missing, so repeated connects reuse the
            // same single thread, while websocketConnection.init() still runs on every call.
            if (connectionDispatcher == null || connectionScope == null) {
                val dispatcher = newSingleThreadContext(TAG)
                connectionDispatcher = dispatcher
                connectionScope = CoroutineScope(dispatcher)
            }
            websocketConnection.init()
            return true
        }
    }

    private suspend fun destroyConnection() {
        mutex.withLock {
            websocketConnection.destroy()
            // Closing the dispatcher ends its thread. A closed dispatcher cannot be reused, so
            // both fields are nulled and the next initConnection builds a new pair.
            connectionDispatcher?.close()
            connectionDispatcher = null
            connectionScope = null
        }
    }

    // region Setup
    private val mutex = Mutex()

    // region ConnectionState

    private val _connectionState = MutableStateFlow<VMControlAPIConnectionState>(VMControlAPIConnectionState.Disconnected)
    override val connectionState = _connectionState.asStateFlow()

    // Pending requests and handlers for incoming action types
    private val requestContinuations = mutableMapOf<String, ContinuationData>()
    private val actionTypeHandlers = mutableMapOf<String, suspend (String, String) -> Unit>()
    private var idCounter: AtomicInt = atomic(0)

    init {
        setupActionTypeHandlers()
    }

    override suspend fun onFailure(error: Throwable) {
        // Teardown runs before the state changes, so observers only see Disconnected after the
        // socket and thread are released.
        destroyConnection()
        VMLog.d("WS-CONN", "onFailure(error = $error)")
        _connectionState.value = VMControlAPIConnectionState.Disconnected
    }

    override suspend fun onConnectionClosed() {
        destroyConnection()
        VMLog.d("WS-CONN", "onConnectionClosed() -> DISCONNECTED")
        _connectionState.value = VMControlAPIConnectionState.Disconnected
    }
    // endregion ConnectionState

    // endregion

    // region Connection
    override suspend fun connect(uri: String) {
        VMLog.d("WS-CONN", "connect(uri = $uri)")
        // Connecting is published before initConnection, so observers see it while setup runs.
        _connectionState.value = VMControlAPIConnectionState.Connecting

        initConnection()

        try {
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
            // The underlying error is only logged; callers get a plain CannotConnect and the state
            // is already Disconnected.
            throw VMControlAPIException.ConnectException.CannotConnect()
        }
    }
    // endregion Connection

    companion object {
        private const val TAG = "VMControlAPIDatasource"

        private const val LOG_CONN = true
        private const val LOG_CONN_TAG = "WS-CONN"
        private const val LOG_DATA = false
        private const val LOG_DATA_TAG = "WS-DATA"
    }
}
