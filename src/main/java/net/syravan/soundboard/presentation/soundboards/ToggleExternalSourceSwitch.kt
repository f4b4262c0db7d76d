package net.syravan.soundboard.presentation.soundboards

import net.syravan.soundboard.domain.models.common.VMExternalSource
import net.syravan.soundboard.domain.models.dialogs.DialogResult

internal suspend fun MainScreenViewModel.handleExternalSourceSwitch() {
    // Only the two listed sources are handled; the PC source toggles the desktop connection
    // directly.
    when (externalSourceSelected.value) {
        VMExternalSource.PC -> {
            controllerViewModel.onToggleDesktopConnectionButtonTap()
        }

        VMExternalSource.Console -> {
            // The console path always reports this event and shows the key-not-found dialog.
            tracker.sendConsolesAction("fake_error")
            val result = dialogs.showSyravanKeyNotFoundDialog()
            when (result) {
                is DialogResult.UserInteracted.Positive<*> -> {
                    tracker.sendConsolesAction("clicked_popup_get_key")
                    navigateToGetVMKeyWeb()
                }

                else -> {
                    // Do nothing
                }
            }
        }
    }
}
