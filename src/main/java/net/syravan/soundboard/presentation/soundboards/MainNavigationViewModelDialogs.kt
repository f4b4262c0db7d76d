/*
 * Builds dialog configurations for this feature and passes them to ShowDialogUseCase. It suspends
 * until the dialog returns a DialogResult.
 */
package net.syravan.soundboard.presentation.soundboards

import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.models.dialogs.DialogButton
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.usecases.dialogs.ShowDialogUseCase
import org.koin.core.annotation.Factory

@Factory
class MainNavigationViewModelDialogs(private val showDialogUseCase: ShowDialogUseCase) {

    /**
     * Only a positive button is configured, so the user can only acknowledge the import error.
     */
    suspend fun showImportErrorDialog(): DialogResult {
        return showDialogUseCase(
            DialogConfig.Buttons(
                title = Lokalise.commonErrorDialogTitle,
                message = Lokalise.importErrorDialogText,
                positiveButton = DialogButton(text = Lokalise.commonDialogAccept)
            )
        )
    }
}
