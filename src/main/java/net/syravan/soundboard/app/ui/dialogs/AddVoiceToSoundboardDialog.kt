/*
 * Dialog composable that passes the configured voice and soundboard id to its view model once per
 * voice, then renders the content inside ScreenComp and a DialogScaffold that receives the
 * response use case.
 */
package net.syravan.soundboard.app.ui.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import net.syravan.soundboard.app.ui.navigation.ScreenComp
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.usecases.dialogs.SetDialogResponseUseCase
import net.syravan.soundboard.presentation.soundboards.AddVoiceToSoundboardDialogViewModel
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun AddVoiceToSoundboardDialog(
    modifier: Modifier = Modifier,
    dialogData: DialogConfig,
    model: AddVoiceToSoundboardDialogViewModel = koinViewModel(),
    dialogResponseUseCase: SetDialogResponseUseCase,

    ) {
    // The cast throws ClassCastException for any other DialogConfig and smart-casts dialogData for
    // the next line; keying on voice reruns addVoice only when the voice changes, not on every
    // recomposition.
    LaunchedEffect((dialogData as DialogConfig.AddVoiceToSoundboard).voice) {
        model.addVoice(dialogData.voice, dialogData.soundboardId)
    }
    ScreenComp(model) {
        DialogScaffold(dialogData, dialogResponseUseCase) {
            AddVoiceToSoundboardDialogContent(modifier, model, dialogData)
        }
    }
}
