package net.syravan.soundboard.domain.usecases.permissions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import net.syravan.soundboard.domain.modules.platform.PermissionType
import net.syravan.soundboard.domain.utils.collectDropFirst
import net.syravan.soundboard.domain.utils.mapState
import net.syravan.soundboard.framework.platform.PlatformTools
import org.koin.core.annotation.Single

/**
 * One shared instance, so every consumer sees the same permissions map, and destroy() stops it for
 * all of them.
 */
@Single
class PermissionsManagerUseCase(
    private val platformTools: PlatformTools,
    private val checkPermissionsGrantedUseCase: CheckPermissionsGrantedUseCase,
    private val isPermissionRequiredUseCase: IsPermissionRequiredUseCase,
    private val requestPermissionsUseCase: RequestPermissionsUseCase
) {

    companion object {
        private const val TAG = "PermissionsManagerUseCase"
    }

    sealed class PermissionStatus {
        data object Denied : PermissionStatus()
        data object Granted : PermissionStatus()
    }

    /**
     * Runs the per-permission states and the foreground observer until destroy() cancels it.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default)

    /**
     * A map of all the current permission statuses.
     */
    private val _permissions = MutableStateFlow<Map<PermissionType, PermissionStatus>>(emptyMap())
    /**
     * Starts empty, so each per-permission state below reads null until initialize() or refresh()
     * has run.
     */
    val permissions: StateFlow<Map<PermissionType, PermissionStatus>> = _permissions.asStateFlow()

    /**
     * It exposes the status of each permission independently.
     */
    val camera = permissions.mapState(coroutineScope) { it[PermissionType.CAMERA] }
    val microphone = permissions.mapState(coroutineScope) { it[PermissionType.MICROPHONE] }
    val notifications = permissions.mapState(coroutineScope) { it[PermissionType.NOTIFICATIONS] }
    val localNetwork = permissions.mapState(coroutineScope) { it[PermissionType.LOCAL_NETWORK] }

    /**
     * It initializes the permission manager, checks the current permissions and starts the observers.
     */
    suspend fun initialize(): Boolean {
        // The observer skips the first foreground emission, so this refresh supplies the initial
        // statuses.
        initObservers()
        refresh()
        // Always true, so InitPermissionsManagerUseCase marks itself initialized on the first
        // call.
        return true
    }

    /**
     * It cancels all the observers.
     */
    suspend fun destroy() {
        // A cancelled scope cannot restart, so the observer and mapped states stay stopped even if
        // initialize() is called again.
        coroutineScope.cancel()
    }

    /**
     * It checks the current permission status of all the registered permissions.
     */
    suspend fun refresh() {
        // Rebuilds every entry and replaces any status written by requestPermission.
        _permissions.value = buildMap { PermissionType.entries.forEach { this[it] = getPermissionStatus(it) } }
    }

    /**
     * Only the requested entry changes; the others keep their last known status.
     */
    suspend fun requestPermission(permissionType: PermissionType) =
        doRequestPermission(permissionType).also { status ->
            _permissions.value = _permissions.value.toMutableMap().also { it[permissionType] = status }
        }

    /**
     * Refreshes the permissions every time the app comes back to the foreground.
     */
    private fun initObservers() {
        platformTools.appIsOnForeground
            .collectDropFirst(coroutineScope, Dispatchers.Default, 1) { isOnForeground ->
                if (isOnForeground) refresh()
            }
    }

    /**
     * Requests the permission if it is not granted yet and returns the resulting status.
     */
    suspend fun doRequestPermission(permissionType: PermissionType): PermissionStatus {
        // Permissions the platform does not require count as granted and are never requested.
        if (!isPermissionRequiredUseCase(permissionType)) return PermissionStatus.Granted
        return when {
            // An already granted permission is not requested again.
            checkPermissionsGrantedUseCase(permissionType) -> PermissionStatus.Granted

            requestPermissionsUseCase(permissionType) -> PermissionStatus.Granted
            else -> PermissionStatus.Denied
        }
    }

    /**
     * It returns the status of the permission without requesting it.
     */
    suspend fun getPermissionStatus(permissionType: PermissionType): PermissionStatus {
        if (!isPermissionRequiredUseCase(permissionType)) return PermissionStatus.Granted
        return when {
            checkPermissionsGrantedUseCase(permissionType) -> PermissionStatus.Granted
            else -> PermissionStatus.Denied
        }
    }

}
