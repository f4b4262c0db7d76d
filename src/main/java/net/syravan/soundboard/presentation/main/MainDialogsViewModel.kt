/*
 * Builds the dialog shown when the grid fails to initialize and waits through ShowDialogUseCase
 * for the user's answer. The dialog has only a positive button, back presses and outside taps are
 * not allowed to close it, and pressing the button closes it.
 */
package net.syravan.soundboard.presentation.main

import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.models.dialogs.DialogButton
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.usecases.dialogs.ShowDialogUseCase
import org.koin.core.annotation.Factory

@Factory
class MainDialogsViewModel(private val showDialogUseCase: ShowDialogUseCase) {
    /**
     * Suspends until the use case returns; the button is the only user action configured to close
     * the dialog.
     */
    suspend fun showGridInitErrorDialog(): DialogResult? {
        return showDialogUseCase(
            DialogConfig.Buttons(
                title = Lokalise.gridInitErrorDialogTitle,
                message = Lokalise.gridInitErrorDialogMessage,
                positiveButton = DialogButton(
                    text = Lokalise.gridInitErrorDialogButtonText
                ),
                dismissOnBackPressed = false,
                dismissOnTappedOutside = false,
                dismissOnButtonPressed = true
            )
        )
    }
}
