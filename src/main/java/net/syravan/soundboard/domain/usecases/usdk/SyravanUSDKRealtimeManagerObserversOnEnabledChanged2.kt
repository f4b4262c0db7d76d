package net.syravan.soundboard.domain.usecases.usdk

import kotlinx.coroutines.sync.withLock
import net.syravan.soundboard.domain.modules.log.VMLog

private class SyravanUSDKRealtimeManagerObserversOnEnabledChanged2(private val enabled: Boolean, private val observers: SyravanUSDKRealtimeManagerObservers) {
    /**
     * Returns whatever the restart or stop attempt reports.
     */
    suspend operator fun invoke(): Boolean {
        VMLog.d("SyravanUSDKRealtimeManagerObservers", "Realtime manager enabled changed -> $enabled")
        return observers.realtimeManagerUseCase.mutex.withLock { // serialize with the other realtime manager operations.
            if (enabled) {
                // The preferred mode is read inside the lock, so the restart uses the state at
                // that moment.
                val preferredMode = observers.realtimeManagerUseCase.getAutoPreferredMode()
                observers.realtimeManagerUseCase.tryDoRestart(preferredMode)
            } else {
                observers.realtimeManagerUseCase.tryDoStop()
            }
        }
    }
}
