package net.syravan.soundboard.domain.usecases.dialogs

import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.modules.IDialogsManager
import net.syravan.soundboard.presentation.common.flow.CStateFlow

import org.koin.core.annotation.Factory

/**
 * Get the current dialog config to show in the UI
 *
 * @param dialogsManager [IDialogsManager]
 */
@Factory
class GetCurrentDialogConfigUseCase(private val dialogsManager: IDialogsManager) {

    /**
     * Invokes the use case to get the current dialog config
     *
     * @return [CStateFlow] of [DialogConfig] to show in the UI
     */
    operator fun invoke(): CStateFlow<DialogConfig?> {
        // The value is nullable, so collectors must treat a null config as a normal state. The
        // manager owns the flow and it is returned unchanged.
        return dialogsManager.currentDialogConfig
    }

}
