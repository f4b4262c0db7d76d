/*
 * Contract for toasts, exposed through a single nullable current ToastConfig. A toast is shown
 * with a config and dismissed with a reason that defaults to UserInteraction.
 */
package net.syravan.soundboard.domain.modules

import net.syravan.soundboard.domain.models.toast.ToastConfig
import net.syravan.soundboard.domain.models.toast.ToastDismissReason
import net.syravan.soundboard.presentation.common.flow.CStateFlow

interface IToastManager {
    val current: CStateFlow<ToastConfig?>
    fun show(config: ToastConfig): Boolean
    fun dismiss(reason: ToastDismissReason = ToastDismissReason.UserInteraction): Boolean
    fun onToastTap(): Boolean
}
