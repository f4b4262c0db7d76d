package net.syravan.soundboard.domain.usecases.dialogs

import net.syravan.soundboard.domain.modules.IDialogsManager
import net.syravan.soundboard.presentation.common.flow.CStateFlow

import org.koin.core.annotation.Factory

/**
 * Check if a dialog is showing
 *
 * @param dialogsManager [IDialogsManager]
 */
@Factory
class IsShowingDialogUseCase(private val dialogsManager: IDialogsManager) {

    /**
     * Invokes the use case to check if a dialog is showing
     *
     * @return [CStateFlow] of [Boolean] indicating if a dialog is showing
     */
    operator fun invoke(): CStateFlow<Boolean> {
        // This comes straight from the same manager as the current config flow. Both should
        // therefore move together rather than drift apart.
        return dialogsManager.isShowingDialog()
    }

}
