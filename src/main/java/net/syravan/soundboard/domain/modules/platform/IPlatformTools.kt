/*
 * Declares what the app needs from the host platform: device and OS details, app lifecycle and
 * foreground state, system actions such as vibration, clipboard and URL handling, and permission
 * checks and requests. The suspend members must be called from a coroutine.
 */
package net.syravan.soundboard.domain.modules.platform

import kotlinx.coroutines.flow.StateFlow

interface IPlatformTools {
    val deviceID: String
    val deviceModel: String
    val OSName: String
    val OSVersion: String
    val CPUArch: String
    val currentLocale: String
    val isRunningOnFirebaseTestLab: Boolean
    val isRunningUITests: Boolean
    val isRunningOnEmulator: Boolean

    // Lifecycle State
    fun initialize(): Boolean
    /**
     * Because this is a StateFlow, it always holds a value, so a new collector gets the current
     * foreground state at once.
     */
    val appIsOnForeground: StateFlow<Boolean>
    fun onAppLifecycleStart()
    fun onAppLifecycleStop()

    val screenOrientation: ScreenOrientation
    fun openAppSettings(onSettingsReturn: () -> Unit)
    fun vibrate(type: VibrationType): Boolean
    fun setStatusBarVisibility(visible: Boolean): Boolean
    fun copyToClipboard(text: String)
    fun restartApp()
    fun setScreenAlwaysOn(enabled: Boolean)
    suspend fun handleUrl(url: String) : Boolean
    fun deleteWebViewCaches()

    // APP PERMISSIONS
    fun requiresPermission(permissionType: PermissionType): Boolean

    suspend fun areNotificationsEnabled(): Boolean

    /**
     * Callback form of a permission request. requestPermission below is the suspending form and
     * returns the result directly.
     */
    fun requestPermissionAsync(permissionType: PermissionType, onRequestResult: (Boolean) -> Unit)

    suspend fun requestPermission(permissionType: PermissionType): Boolean
    suspend fun isPermissionGranted(permissionType: PermissionType): Boolean
    suspend fun isPermissionPermanentlyDenied(permissionType: PermissionType): Boolean
    /**
     * Takes an array so that one suspending call can check several permission types.
     */
    suspend fun allPermissionsGranted(permissions: Array<PermissionType>): Boolean

    val isIOS: Boolean
    val isAndroid: Boolean
}
