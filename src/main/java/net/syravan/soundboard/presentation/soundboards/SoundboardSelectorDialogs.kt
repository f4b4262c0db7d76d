/*
 * Shows a localized error dialog with a single accept button when copying to a soundboard fails,
 * by passing a DialogConfig.Buttons to the injected ShowDialogUseCase.
 */
package net.syravan.soundboard.presentation.soundboards

import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.models.dialogs.DialogButton
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.usecases.dialogs.ShowDialogUseCase
import org.koin.core.annotation.Factory

@Factory
internal class SoundboardSelectorDialogs(
    private val showDialogUseCase: ShowDialogUseCase
) {
    suspend fun showCopySoundboardErrorDialog(): DialogResult {
        // Suspends until the use case finishes, then returns its DialogResult unchanged to the
        // caller; only a positive button is configured.
        return showDialogUseCase.invoke(
            DialogConfig.Buttons(
                title = Lokalise.copyToSoundboardErrorDialogTitle,
                message = Lokalise.copyToSoundboardErrorDialogText,
                positiveButton = DialogButton(
                    text = Lokalise.dialogAccept
                )
            )
        )
    }
}
