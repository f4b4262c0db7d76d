/*
 * Builds the localized toast and dialog configurations for the soundboards screen and passes them
 * to the injected toast and dialog use cases. Koin's @Factory gives each injection its own
 * instance.
 */
package net.syravan.soundboard.presentation.soundboards

import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.models.dialogs.DialogButton
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.models.toast.ToastConfig
import net.syravan.soundboard.domain.models.toast.ToastType
import net.syravan.soundboard.domain.usecases.dialogs.ShowDialogUseCase
import net.syravan.soundboard.domain.usecases.toast.ShowToastUseCase

import org.koin.core.annotation.Factory

@Factory
class SoundboardsDialogs(
    private val showDialogUseCase: ShowDialogUseCase,
    private val showToastUseCase: ShowToastUseCase,
) {
    /**
     * Returns whatever the toast use case reports. The toast uses the success style and the
     * login-successful text.
     */
    fun showLoginSuccessfulToast(): Boolean =
        showToastUseCase(
            ToastConfig(
                type = ToastType.Success,
                text = Lokalise.settingsScreenLoginSuccessfulToastText,
            ),
        )

    /**
     * Suspends until the dialog use case yields a DialogResult, then returns it. The dialog offers
     * a single dismiss button under a generic error title.
     */
    suspend fun showFreeUserLimitDialog(): DialogResult =
        showDialogUseCase(
            dialogType =
                DialogConfig.Buttons(
                    title = Lokalise.genericError,
                    message = Lokalise.genericFreeUserLimitError,
                    positiveButton =
                        DialogButton(
                            text = Lokalise.dialogDismiss,
                        ),
                ),
        )

    /**
     * Shows a generic connection error with only a dismiss button. Unlike showFreeUserLimitDialog,
     * it discards the DialogResult, so callers learn only that the dialog has finished.
     */
    suspend fun showErrorDialog() {
        showDialogUseCase(
            dialogType =
                DialogConfig.Buttons(
                    title = Lokalise.connectionGenericErrorDialogTitle,
                    message = Lokalise.connectionGenericErrorDialogMessage,
                    positiveButton =
                        DialogButton(
                            text = Lokalise.dialogDismiss,
                        ),
                ),
        )
    }
}
