/*
 * Asks the toast manager to dismiss the current toast and returns its Boolean answer. A call that
 * passes no reason uses ToastDismissReason.Code.
 */
package net.syravan.soundboard.domain.usecases.toast

import net.syravan.soundboard.domain.models.toast.ToastDismissReason
import net.syravan.soundboard.domain.modules.IToastManager

import org.koin.core.annotation.Factory

@Factory
class DismissToastUseCase(private val toastManager: IToastManager) {
    operator fun invoke(reason: ToastDismissReason = ToastDismissReason.Code): Boolean {
        return toastManager.dismiss(reason)
    }
}
