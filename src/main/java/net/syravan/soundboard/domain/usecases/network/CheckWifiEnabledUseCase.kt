/*
 * Reports whether Wi-Fi is enabled by asking the injected network manager.
 */
package net.syravan.soundboard.domain.usecases.network

import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.network.INetworkManager

import org.koin.core.annotation.Factory

@Factory
class CheckWifiEnabledUseCase(
    private val networkManager: INetworkManager,
) {

    companion object {
        private const val TAG = "CheckWifiEnabledUseCase"
    }

    operator fun invoke(): Boolean {
        // Any Exception from the manager is logged and becomes false, so callers cannot tell a
        // failed check from Wi-Fi being off.
        return try {
            networkManager.isWifiEnabled()
        } catch (e: Exception) {
            VMLog.e(TAG, "exception = $e")
            false
        }
    }
}
