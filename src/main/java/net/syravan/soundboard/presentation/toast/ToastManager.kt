/*
 * Keeps at most one toast current, exposes it as a state flow and clears it after its configured
 * duration. A single coroutine job on the default dispatcher runs the timer, and each reschedule
 * cancels the previous job.
 */
package net.syravan.soundboard.presentation.toast

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import net.syravan.soundboard.domain.models.toast.ToastConfig
import net.syravan.soundboard.domain.models.toast.ToastDismissReason
import net.syravan.soundboard.domain.modules.IToastManager
import net.syravan.soundboard.presentation.common.flow.CStateFlow
import net.syravan.soundboard.presentation.common.flow.cStateFlow

import org.koin.core.annotation.Single

@Single(binds = [IToastManager::class])
class ToastManager : IToastManager {
    private var timeoutJob: Job? = null
    private val coroutineContext = Dispatchers.Default
    private val coroutineScope = CoroutineScope(coroutineContext)

    private val _current = MutableStateFlow<ToastConfig?>(null)
    override val current: CStateFlow<ToastConfig?> = _current.asStateFlow().cStateFlow()

    /**
     * Dismissing first means a replaced toast gets its handler called with reason Code. The timer
     * starts before the new config is published.
     */
    override fun show(config: ToastConfig): Boolean {
        dismiss(ToastDismissReason.Code)
        scheduleDismiss(config)
        _current.value = config
        return true
    }

    override fun dismiss(reason: ToastDismissReason): Boolean {
        val oldValue = _current.value ?: return false
        _current.value = null
        timeoutJob?.cancel()
        oldValue.dismissHandler?.invoke(reason)
        return true
    }

    override fun onToastTap(): Boolean {
        val oldValue = _current.value ?: return false

        // A tap handler that returns true closes the toast. A null or false result keeps it shown
        // and restarts the full timeout.
        if (oldValue.tapHandler?.invoke() == true) {
            dismiss(reason = ToastDismissReason.UserInteraction)
        } else {
            scheduleDismiss(config = oldValue)
        }

        return true
    }

    private fun scheduleDismiss(config: ToastConfig) {
        timeoutJob?.cancel()
        timeoutJob =
            coroutineScope.launch {
                delay(config.duration.duration)
                if (!isActive) return@launch
                // Clears the toast only if the current value still equals this config, so a stale
                // timer leaves a newer toast alone.
                if (_current.compareAndSet(config, null)) {
                    config.dismissHandler?.invoke(ToastDismissReason.Timeout)
                }
            }
    }
}
