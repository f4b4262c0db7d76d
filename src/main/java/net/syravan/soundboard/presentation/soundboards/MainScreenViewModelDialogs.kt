/*
 * Builds the main screen's dialogs and its deleted-soundboard toast from Lokalise strings and
 * hands each to a use case. Every dialog method is a suspend expression that builds one
 * DialogConfig variant and passes through whatever ShowDialogUseCase returns. dismissDialog closes
 * through DismissDialogUseCase. The class holds no state beyond its three use cases, so its
 * methods can be called in any order.
 */
package net.syravan.soundboard.presentation.soundboards

import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.models.dialogs.DialogButton
import net.syravan.soundboard.domain.models.dialogs.DialogButtonType
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.models.toast.ToastConfig
import net.syravan.soundboard.domain.models.toast.ToastType
import net.syravan.soundboard.domain.models.tuna.TunaSound
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.usecases.dialogs.DismissDialogUseCase
import net.syravan.soundboard.domain.usecases.dialogs.ShowDialogUseCase
import net.syravan.soundboard.domain.usecases.toast.ShowToastUseCase
import org.koin.core.annotation.Factory

@Factory
class MainScreenViewModelDialogs(
    private val dismissDialogUseCase: DismissDialogUseCase,
    private val showDialogUseCase: ShowDialogUseCase,
    private val showToastUseCase: ShowToastUseCase,
) {
    /**
     * Delegates straight to DismissDialogUseCase; nothing here records which of the dialogs below
     * is open.
     */
    suspend fun dismissDialog() = dismissDialogUseCase()

    /**
     * Unlike the other Buttons dialogs, this one fills every trailing positional slot explicitly
     * (two nulls, then false, false, true), so changing the defaults of DialogConfig.Buttons will
     * not alter it, while the rest follow those defaults.
     */
    suspend fun showGridInitErrorDialog() = showDialogUseCase(
        dialogType = DialogConfig.Buttons(
            Lokalise.gridInitErrorDialogTitle,
            Lokalise.gridInitErrorDialogMessage,
            DialogButton(text = Lokalise.gridInitErrorDialogButtonText),
            null,
            null,
            false,
            false,
            true
        )
    )

    /**
     * Sets only the accept button; every other Buttons field takes its default.
     */
    suspend fun showImportErrorDialog() = showDialogUseCase(
        dialogType = DialogConfig.Buttons(
            Lokalise.commonErrorDialogTitle,
            Lokalise.importErrorDialogText,
            DialogButton(text = Lokalise.commonDialogAccept)
        )
    )

    /**
     * The confirm button is marked DialogButtonType.Destructive, while cancel keeps the default
     * button type.
     */
    suspend fun showConfirmDeleteSoundboardDialog() = showDialogUseCase(
        dialogType = DialogConfig.Buttons(
            Lokalise.deleteSoundboardDialogTitle,
            Lokalise.deleteSoundboardDialogMessage,
            positiveButton = DialogButton(
                type = DialogButtonType.Destructive,
                text = Lokalise.deleteSoundboardDialogPositiveButton,
            ),
            negativeButton = DialogButton(text = Lokalise.dialogCancel)
        )
    )

    /**
     * The positive button goes positionally as the third argument and the negative one by name, so
     * reordering the Buttons parameters would shift only the positive one.
     */
    suspend fun showAskReviewDialog() = showDialogUseCase(
        dialogType = DialogConfig.Buttons(
            Lokalise.askReviewDialogTitle,
            Lokalise.askReviewDialogMessage,
            DialogButton(text = Lokalise.askReviewDialogPositiveButton),
            negativeButton = DialogButton(text = Lokalise.askReviewDialogNegativeButton)
        )
    )

    /**
     * dismissOnTappedOutside lets a tap outside close this dialog, not only the accept button. The
     * icon is passed by resource name.
     */
    suspend fun showDeleteSoundboardErrorDialog() = showDialogUseCase(
        dialogType = DialogConfig.Action(
            Lokalise.deleteSoundboardErrorDialogTitle,
            Lokalise.deleteSoundboardErrorDialogSubtitle,
            buttonText = Lokalise.dialogAccept,
            dismissOnTappedOutside = true,
            iconId = "icon_dialog_error"
        )
    )

    fun showToastSoundboardDeleted() {
        // Not suspending, unlike the dialog methods, because ShowToastUseCase is called as a plain
        // function; the block body makes this method return Unit rather than the use case's
        // result.
        showToastUseCase(
            config = ToastConfig(
                type = ToastType.Success,
                text = Lokalise.soundboardDeletedToast
            )
        )
    }

    suspend fun showCopySoundboardErrorDialog() = showDialogUseCase(
        dialogType = DialogConfig.Buttons(
            Lokalise.copyToSoundboardErrorDialogTitle,
            Lokalise.copyToSoundboardErrorDialogText,
            DialogButton(text = Lokalise.dialogAccept)
        )
    )

    /**
     * Follows the soundboard delete confirmation: a Destructive confirm button and a default-typed
     * deny button, using the soundboard screen's strings.
     */
    suspend fun showDeleteSoundConfirmationDialog() = showDialogUseCase(
        dialogType = DialogConfig.Buttons(
            Lokalise.soundboardScreenDeleteSoundConfirmationTitle,
            Lokalise.soundboardScreenDeleteSoundConfirmationMessage,
            positiveButton = DialogButton(
                type = DialogButtonType.Destructive,
                text = Lokalise.soundboardScreenDeleteSoundConfirmationDelete,
            ),
            negativeButton = DialogButton(text = Lokalise.soundboardScreenDeleteSoundConfirmationDeny)
        )
    )

    /**
     * Both lists go into the config unchanged; nothing here checks for empty lists or matches
     * sounds to ids.
     */
    suspend fun showAddSoundsToSoundboardDialog(sounds: List<TunaSound>, soundboardsIds: List<String>) = showDialogUseCase(
        dialogType = DialogConfig.AddSoundToSoundboards(
            Lokalise.addSoundToSoundboardDialogTitle,
            Lokalise.addSoundToSoundboardDialogSubtitle,
            sounds,
            soundboardsIds
        )
    )

    /**
     * Takes a single voice and a single soundboard id, unlike the list-based sound dialog above.
     */
    suspend fun showAddVoiceToSoundboardDialog(voice: VMVoice, soundboardId: String) = showDialogUseCase(
        dialogType = DialogConfig.AddVoiceToSoundboard(
            Lokalise.addVoiceToSoundboardDialogTitle,
            Lokalise.addVoiceToSoundboardDialogSubtitle,
            voice,
            soundboardId
        )
    )

    /**
     * Only title and message are supplied here; everything else comes from the LoginRealtimePromo
     * variant.
     */
    suspend fun showRealtimeLoginPromoDialog() = showDialogUseCase(
        dialogType = DialogConfig.LoginRealtimePromo(
            Lokalise.loginRealtimePromoDialogTitle,
            Lokalise.loginRealtimePromoDialogMessage
        )
    )

    suspend fun showSyravanKeyNotFoundDialog() = showDialogUseCase(
        dialogType = DialogConfig.Buttons(
            Lokalise.vMKeyNotFoundDialogTitle,
            Lokalise.vMKeyNotFoundDialogMessage,
            DialogButton(text = Lokalise.vMKeyNotFoundDialogPositiveButtonTitle),
            negativeButton = DialogButton(text = Lokalise.vMKeyNotFoundDialogNegativeButtonTitle)
        )
    )

    suspend fun showFreeUserLimitDialog() = showDialogUseCase(
        dialogType = DialogConfig.Buttons(
            Lokalise.genericError,
            Lokalise.genericFreeUserLimitError,
            DialogButton(text = Lokalise.dialogDismiss)
        )
    )
}
