/*
 * Keeps at most one dialog on screen and lets a coroutine suspend until the user answers it.
 * emitDialogEvent publishes a config through currentDialogConfig, raises the showing flag and
 * parks the caller's continuation. The UI then reports back through onDialogResponse, which uses
 * the config's dismiss flags to decide whether to clear the dialog, and in every branch hands the
 * result to the parked caller. The config flow, the showing flag and the single stored
 * continuation are shared state. Each continuation is taken out and nulled before it is resumed.
 */
package net.syravan.soundboard.presentation.dialogs

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.modules.IDialogsManager
import net.syravan.soundboard.presentation.common.flow.CStateFlow
import net.syravan.soundboard.presentation.common.flow.cStateFlow
import org.koin.core.annotation.Single

@Single(binds = [IDialogsManager::class])
class DialogsManager : IDialogsManager {

    /**
     * The one caller suspended in emitDialogEvent; a new store would lose any earlier caller, so
     * it is emptied before each new dialog.
     */
    private var continuation: Continuation<DialogResult>? = null

    private val _currentDialogConfig = MutableStateFlow<DialogConfig?>(null)
    override val currentDialogConfig: CStateFlow<DialogConfig?> = _currentDialogConfig.asStateFlow().cStateFlow()

    /**
     * Kept apart from the config: setShowingDialog can flip it while a config is still set, and
     * only dismiss clears both together.
     */
    private val _isShowingDialog = MutableStateFlow(false)
    private val isShowingDialogFlow: CStateFlow<Boolean>
        = _isShowingDialog.asStateFlow().cStateFlow()

    override fun isShowingDialog(): CStateFlow<Boolean> = isShowingDialogFlow

    override fun onDialogResponse(result: DialogResult) {
        // Responses that arrive while no dialog is set are ignored, so a repeated response after
        // dismissal does nothing.
        val dialogConfig = currentDialogConfig.value ?: return
        when (result) {
            is DialogResult.Dismissed.DismissedByCode -> {
                dismiss()
                wakeUpContinuation(result)
            }
            is DialogResult.Dismissed.BackPressed -> {
                // When back press is not allowed to dismiss, the dialog stays up but its caller is
                // still resumed with BackPressed, and a later response finds no continuation to
                // wake.
                if (dialogConfig.dismissOnBackPressed) {
                    dismiss()
                }
                wakeUpContinuation(result)
            }
            is DialogResult.Dismissed.TappedOutside -> {
                if (dialogConfig.dismissOnTappedOutside) {
                    dismiss()
                }
                wakeUpContinuation(result)
            }
            is DialogResult.UserInteracted -> {
                if (dialogConfig.dismissOnButtonPressed) {
                    dismiss()
                }
                wakeUpContinuation(result)
            }
            is DialogResult.ContinuationCancelled -> {
                // The dialog is left as it is; only the waiting caller is resumed.
                wakeUpContinuation(result)
            }
        }
    }

    override suspend fun emitDialogEvent(config: DialogConfig?): DialogResult {
        // A null config closes the current dialog and resumes its caller with DismissedByCode.
        // This call itself returns DismissedByCode at once.
        if (config == null) { // Dismiss code
            dismiss()
            wakeUpContinuation(DialogResult.Dismissed.DismissedByCode())

            return DialogResult.Dismissed.DismissedByCode()
        } else {
            // A new dialog does not replace the one on screen. The new caller gets
            // ContinuationCancelled without suspending.
            if (currentDialogConfig.value != null) {
                // Cannot override the current dialog
                return DialogResult.ContinuationCancelled
            } else {
                // The config is already null here, so these lines only resume a continuation that
                // is still stored, giving it ContinuationCancelled before the store below replaces
                // it.
                _currentDialogConfig.value = null
                wakeUpContinuation(DialogResult.ContinuationCancelled)

                _currentDialogConfig.value = config
                _isShowingDialog.value = true

                // Suspends until onDialogResponse or a null config passed to this method resumes
                // the stored continuation.
                return suspendCoroutine { continuation = it }
            }
        }
    }

    override fun setShowingDialog(showing: Boolean) {
        _isShowingDialog.value = showing
    }

    private fun dismiss() {
        _isShowingDialog.value = false
        _currentDialogConfig.value = null
    }

    /**
     * Nulls the field before resuming, so two calls cannot resume the same continuation twice; an
     * IllegalStateException from resume makes it return false instead of propagating.
     */
    private fun wakeUpContinuation(result: DialogResult): Boolean {
        val continuation = continuation
        this.continuation = null

        if (continuation != null) {
            try {
                continuation.resume(result)
            } catch (e: IllegalStateException) {
                return false
            }
        }

        return true
    }
}
