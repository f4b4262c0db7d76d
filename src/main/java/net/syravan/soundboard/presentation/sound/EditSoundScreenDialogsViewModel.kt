/*
 * Builds the two dialogs used by the sound editing screen and passes each to ShowDialogUseCase,
 * returning whatever that use case returns. All titles, messages and button texts come from
 * Lokalise.
 */
package net.syravan.soundboard.presentation.sound

import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.models.dialogs.DialogButton
import net.syravan.soundboard.domain.models.dialogs.DialogButtonType
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.usecases.dialogs.ShowDialogUseCase

import org.koin.core.annotation.Factory

@Factory
class EditSoundScreenDialogsViewModel(
    private val showDialogUseCase: ShowDialogUseCase
){

    /**
     * Asks the user to confirm dropping unsaved edits. The positive button is marked Destructive,
     * while the negative button sets only its text.
     */
    suspend fun showDiscardDialog() = showDialogUseCase(
        DialogConfig.Buttons(
            title = Lokalise.dialogUnsavedChangesTitle,
            message = Lokalise.dialogUnsavedChangesMessage,
            positiveButton = DialogButton(
                type = DialogButtonType.Destructive,
                text = Lokalise.dialogUnsavedChangesPositiveButton
            ),
            negativeButton = DialogButton(
                text = Lokalise.dialogUnsavedChangesNegativeButton
            )
        )
    )

    /**
     * Reports a failed import with a single Default-typed accept button and no negative button.
     */
    suspend fun showImportErrorDialog() = showDialogUseCase(
        DialogConfig.Buttons(
            title = Lokalise.dialogErrorTitle,
            message = Lokalise.dialogImportGenericError,
            positiveButton = DialogButton(
                type = DialogButtonType.Default,
                text = Lokalise.dialogAccept,
            )
        )
    )
}
