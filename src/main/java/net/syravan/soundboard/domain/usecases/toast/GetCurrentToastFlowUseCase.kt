/*
 * Returns the toast manager's current StateFlow of ToastConfig or null, so a collector gets the
 * latest value first and then each update.
 */
package net.syravan.soundboard.domain.usecases.toast

import kotlinx.coroutines.flow.StateFlow

import net.syravan.soundboard.domain.models.toast.ToastConfig
import net.syravan.soundboard.domain.modules.IToastManager

import org.koin.core.annotation.Factory

@Factory
class GetCurrentToastFlowUseCase(private val toastManager: IToastManager) {
    operator fun invoke(): StateFlow<ToastConfig?> {
        return toastManager.current
    }
}
