package net.syravan.soundboard.domain.usecases.dialogs

import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.modules.IDialogsManager

import org.koin.core.annotation.Factory

/**
 * Set the dialog response from the presentation layer
 *
 * @param dialogsManager
 */
@Factory
class SetDialogResponseUseCase(private val dialogsManager: IDialogsManager) {

    /**
     * Invokes the use case to set the dialog response from the presentation layer
     *
     * @param result The result of the dialog
     */
    operator fun invoke(result: DialogResult) {
        // This is not a suspend function, so the UI can call it from a plain handler. The manager
        // decides which caller receives the result.
        dialogsManager.onDialogResponse(result)
    }

}
