/*
 * Passes a ToastConfig to the toast manager's show and returns its Boolean result, adding no
 * checks of its own.
 */
package net.syravan.soundboard.domain.usecases.toast

import net.syravan.soundboard.domain.models.toast.ToastConfig
import net.syravan.soundboard.domain.modules.IToastManager

import org.koin.core.annotation.Factory

@Factory
class ShowToastUseCase(private val toastManager: IToastManager) {
    operator fun invoke(config: ToastConfig): Boolean {
        return toastManager.show(config)
    }
}
