package net.syravan.soundboard.domain.usecases.dialogs

import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.modules.IDialogsManager

import org.koin.core.annotation.Factory

/**
 * Show a dialog and returns the result of the dialog
 *
 * @param dialogsManager [IDialogsManager] to show the dialog
 */
@Factory
class ShowDialogUseCase(private val dialogsManager: IDialogsManager) {

    /**
     * Invokes the use case to show the dialog
     *
     * @param dialogType [DialogConfig] to show
     * @return [DialogResult] of the dialog
     */
    suspend operator fun invoke(dialogType: DialogConfig?): DialogResult {
        // dialogType may be null, which makes this call identical to DismissDialogUseCase. The
        // caller suspends until the manager returns a DialogResult.
        return dialogsManager.emitDialogEvent(dialogType)
    }
}
