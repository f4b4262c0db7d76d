package net.syravan.soundboard.domain.usecases.controlapi.connection

import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIConnectionState
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIException
import net.syravan.soundboard.domain.modules.IVMControlAPIRepository
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.usecases.controlapi.dev.VMControlAPISwapDatasourceUseCase
import net.syravan.soundboard.domain.usecases.controlapi.parameters.VMControlAPIStoredParametersUseCase
import net.syravan.soundboard.domain.usecases.network.CheckWifiEnabledUseCase
import net.syravan.soundboard.domain.usecases.network.GetReachableIPUseCase
import net.syravan.soundboard.domain.utils.collect

import org.koin.core.annotation.Single

/**
 * Connects the app to the desktop with the stored connection parameters and keeps the result for
 * the whole app, so it is a single.
 *
 * enableAutoConnect starts an attempt: Wi-Fi, network match, parameter validation and a test
 * connection are checked first, then the repository connects and initializes the protocol.
 * connectionState reports Connected only once the protocol data is loaded. A failed attempt, or
 * the loss of an established connection, leaves autoConnectState in one of the Error states until
 * disableAutoConnect is called.
 */
@Single
class VMControlAPIAutoConnectUseCase(
    private val repository: IVMControlAPIRepository,
    private val storedParametersUseCase: VMControlAPIStoredParametersUseCase,
    private val swapDatasourceUseCase: VMControlAPISwapDatasourceUseCase,
    private val checkWifiEnabledUseCase: CheckWifiEnabledUseCase,
    private val getReachableIPUseCase: GetReachableIPUseCase,
    private val validateConnectionParametersUseCase: VMControlAPIValidateConnectionParametersUseCase,
    private val checkConnectionUseCase: VMControlAPICheckConnectionUseCase,
    private val getConnectionStateUseCase: VMControlAPIGetConnectionStateUseCase,
    private val disconnectUseCase: VMControlAPIDisconnectUseCase,
) {

    sealed class AutoConnectState {
        data object Disabled : AutoConnectState()
        data object Enabled : AutoConnectState()

        sealed class Error : AutoConnectState() {
            data object WifiOff : Error()
            data object NetworkMismatch : Error()
            data object CannotConnect : Error()
            data object FetchData : Error()
            data object ConnectionError : Error()
            data object InvalidVersion : Error()
            data object UnknownError : Error()
        }
    }

    enum class ConnectionState {
        Disconnected,
        Connecting,
        Connected
    }

    sealed class AutoConnectException : Exception() {
        class WifiOff : AutoConnectException()
        class NetworkMismatch : AutoConnectException()
        class ConnectionError : AutoConnectException()
    }

    companion object {
        private const val TAG = "VMControlAPIAutoConnectUseCase"
    }

    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Guards the state changes below. It is never held while a connection attempt runs, so
     * disableAutoConnect can always cancel one.
     */
    private val mutex = Mutex()
    private var connectJob: Deferred<Boolean>? = null

    /**
     * True from the moment the repository is asked to connect until it has been closed again.
     */
    private val repositoryInUse = atomic(false)

    private val _autoConnectState = MutableStateFlow<AutoConnectState>(AutoConnectState.Disabled)
    val autoConnectState: StateFlow<AutoConnectState> = _autoConnectState.asStateFlow()

    private val _connectionState = MutableStateFlow(ConnectionState.Disconnected)
    val connectionState: StateFlow<ConnectionState> = _connectionState.asStateFlow()

    init {
        getConnectionStateUseCase().collect(coroutineScope) { state ->
            onRepositoryConnectionStateChanged(state)
        }
    }

    /**
     * Returns true once connected and the protocol data is loaded, false when the attempt failed or
     * was cancelled by disableAutoConnect. While an attempt is running, a second call waits for
     * the same attempt.
     */
    suspend fun enableAutoConnect(): Boolean {
        val job = mutex.withLock {
            val runningJob = connectJob?.takeIf { it.isActive }
            if (_autoConnectState.value == AutoConnectState.Enabled && runningJob != null) {
                runningJob
            } else if (_autoConnectState.value == AutoConnectState.Enabled && _connectionState.value == ConnectionState.Connected) {
                return true
            } else {
                VMLog.d(TAG, "enableAutoConnect()")
                _autoConnectState.value = AutoConnectState.Enabled
                coroutineScope.async { connect() }.also { connectJob = it }
            }
        }

        return try {
            job.await()
        } catch (e: CancellationException) {
            // The attempt was cancelled by disableAutoConnect; the caller itself may still run.
            currentCoroutineContext().ensureActive()
            false
        }
    }

    /**
     * Disabled is set first, so an attempt finishing meanwhile no longer reports Connected. The
     * running attempt is cancelled and the repository connection closed.
     */
    suspend fun disableAutoConnect() {
        val job = mutex.withLock {
            if (_autoConnectState.value != AutoConnectState.Disabled) {
                VMLog.d(TAG, "disableAutoConnect()")
            }
            _autoConnectState.value = AutoConnectState.Disabled
            connectJob.also { connectJob = null }
        }

        job?.cancelAndJoin()

        closeRepositoryConnection()

        mutex.withLock {
            if (_autoConnectState.value == AutoConnectState.Disabled) {
                _connectionState.value = ConnectionState.Disconnected
            }
        }
    }

    private suspend fun connect(): Boolean {
        try {
            val params = storedParametersUseCase.get()
                ?: throw IllegalStateException("No stored connection parameters")

            _connectionState.value = ConnectionState.Connecting

            // The mock datasource is reached without any network, as the scan screen's mock path
            // does, so the network checks only apply to the real one.
            if (!swapDatasourceUseCase.isMockDatasourceInUse().value) {
                if (!checkWifiEnabledUseCase()) throw AutoConnectException.WifiOff()

                getReachableIPUseCase(setOf(params.interfaceAddress))
                    ?: throw AutoConnectException.NetworkMismatch()

                validateConnectionParametersUseCase(params)

                if (!checkConnectionUseCase.invoke(params)) throw AutoConnectException.ConnectionError()
            }

            repositoryInUse.value = true
            repository.connect(params)
            repository.initProtocol(forceReload = true)

            mutex.withLock {
                currentCoroutineContext().ensureActive()
                if (_autoConnectState.value == AutoConnectState.Enabled) {
                    _connectionState.value = ConnectionState.Connected
                }
            }

            return true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            VMLog.e(TAG, "connect() -> Exception = $e")

            closeRepositoryConnection()

            mutex.withLock {
                // A disabled attempt leaves the states to disableAutoConnect.
                if (_autoConnectState.value == AutoConnectState.Enabled) {
                    _connectionState.value = ConnectionState.Disconnected
                    _autoConnectState.value = e.toAutoConnectError()
                }
            }

            return false
        }
    }

    /**
     * Only the loss of an established connection while auto-connect is enabled is handled here;
     * attempts and disableAutoConnect set the states themselves.
     */
    private suspend fun onRepositoryConnectionStateChanged(state: VMControlAPIConnectionState?) {
        if (state != VMControlAPIConnectionState.Disconnected) return

        val lost = mutex.withLock {
            if (_autoConnectState.value != AutoConnectState.Enabled || _connectionState.value != ConnectionState.Connected) {
                return
            }

            VMLog.w(TAG, "Connection lost")
            _connectionState.value = ConnectionState.Disconnected
            _autoConnectState.value = AutoConnectState.Error.ConnectionError
            true
        }

        if (lost) closeRepositoryConnection()
    }

    private suspend fun closeRepositoryConnection() {
        if (repositoryInUse.getAndSet(false)) {
            disconnectUseCase()
        }
    }

    private fun Exception.toAutoConnectError(): AutoConnectState.Error {
        return when (this) {
            is AutoConnectException.WifiOff -> AutoConnectState.Error.WifiOff
            is AutoConnectException.NetworkMismatch -> AutoConnectState.Error.NetworkMismatch
            is AutoConnectException.ConnectionError -> AutoConnectState.Error.ConnectionError
            is VMControlAPIException.ConnectException -> AutoConnectState.Error.CannotConnect
            is VMControlAPIException.InitProtocolException.InvalidVersion -> AutoConnectState.Error.InvalidVersion
            is VMControlAPIException.InitProtocolException -> AutoConnectState.Error.FetchData
            else -> AutoConnectState.Error.UnknownError
        }
    }
}
