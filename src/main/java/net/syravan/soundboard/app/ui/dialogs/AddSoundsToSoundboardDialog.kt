/*
 * Shows a dialog that asks the view model to import the given sounds into the given soundboards,
 * then draws the dialog card inside a shared dialog scaffold. If dialogData is any other config,
 * the cast throws ClassCastException.
 */
package net.syravan.soundboard.app.ui.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import net.syravan.soundboard.app.ui.navigation.ScreenComp
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.usecases.dialogs.SetDialogResponseUseCase
import net.syravan.soundboard.presentation.soundboards.AddSoundsToSoundboardDialogViewModel
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun AddSoundsToSoundboardDialog(
    modifier: Modifier = Modifier,
    dialogData: DialogConfig,
    model: AddSoundsToSoundboardDialogViewModel = koinViewModel(),
    dialogResponseUseCase: SetDialogResponseUseCase
) {
    // This dialog is only shown for AddSoundToSoundboards configs
    LaunchedEffect((dialogData as DialogConfig.AddSoundToSoundboards).sounds) {
        // The effect is keyed on the sounds list only, so a new list runs the import again but a
        // change to soundboardsIds alone does not.
        model.importSounds(dialogData.sounds, dialogData.soundboardsIds)
    }

    ScreenComp(model) {
        DialogScaffold(
            dialogData = dialogData,
            dialogResponseUseCase = dialogResponseUseCase
        ) {
            // The caller's modifier goes to the card, not the scaffold.
            AddSoundsToSoundboardDialogCard(modifier, model, dialogData)
        }
    }
}
