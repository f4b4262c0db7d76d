package net.syravan.soundboard.domain.usecases.dialogs

import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.modules.IDialogsManager

import org.koin.core.annotation.Factory

/**
 * Dismiss a dialog and return the result to the emitter of the event
 * @param dialogsManager [IDialogsManager]
 */
@Factory
class DismissDialogUseCase(private val dialogsManager: IDialogsManager) {

    /**
     * Invokes the use case to hide a dialog
     *
     * @return [DialogResult] the result of the dialog
     */
    suspend operator fun invoke(): DialogResult {
        // A null config goes through the same manager call that ShowDialogUseCase uses. The
        // DialogResult it returns goes back to the emitter.
        return dialogsManager.emitDialogEvent(null)
    }

}
