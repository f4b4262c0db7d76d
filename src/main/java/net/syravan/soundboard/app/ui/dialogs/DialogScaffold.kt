/*
 * Shows caller content inside a platform dialog and reports outside taps and back presses to
 * SetDialogResponseUseCase as DialogResult.Dismissed values, with DialogConfig flags deciding
 * which dismissals count.
 */
package net.syravan.soundboard.app.ui.dialogs

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.usecases.dialogs.SetDialogResponseUseCase

@Composable
fun DialogScaffold(
    dialogData: DialogConfig,
    dialogResponseUseCase: SetDialogResponseUseCase,
    content: @Composable () -> Unit
) {
    // With dismissOnBackPress off, onDismissRequest fires only for outside taps, and only when
    // dismissOnTappedOutside is true.
    Dialog(
        onDismissRequest = {
            dialogResponseUseCase(DialogResult.Dismissed.TappedOutside())
        },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = dialogData.dismissOnTappedOutside,
            usePlatformDefaultWidth = false
        )
    ) {
        content()
        // This handler stays enabled, so every back press is consumed here, and it does nothing
        // when dismissOnBackPressed is false.
        BackHandler {
            if (dialogData.dismissOnBackPressed)
                dialogResponseUseCase(DialogResult.Dismissed.BackPressed())
        }
    }
}
