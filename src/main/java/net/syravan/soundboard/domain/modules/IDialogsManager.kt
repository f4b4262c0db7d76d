package net.syravan.soundboard.domain.modules

import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.presentation.common.flow.CStateFlow

interface IDialogsManager {
    val currentDialogConfig: CStateFlow<DialogConfig?>
    fun setShowingDialog(showing: Boolean)
    fun isShowingDialog(): CStateFlow<Boolean>
    fun onDialogResponse(result: DialogResult)
    /**
     * Suspends and returns a DialogResult; onDialogResponse is the method that takes results in.
     * A null config dismisses the dialog on screen.
     */
    suspend fun emitDialogEvent(config: DialogConfig?): DialogResult
}
