/*
 * Forwards a tap on the toast to the toast manager's onToastTap and returns the Boolean it
 * reports.
 */
package net.syravan.soundboard.domain.usecases.toast

import net.syravan.soundboard.domain.modules.IToastManager

import org.koin.core.annotation.Factory

@Factory
class DispatchToastTapUseCase(private val toastManager: IToastManager) {
    operator fun invoke(): Boolean {
        return toastManager.onToastTap()
    }
}
