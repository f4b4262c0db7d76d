/*
 * Shows a modal sheet for editing the soundboard the view model has in edition. It collects four
 * view-model flows as Compose state and redraws when any of them emits. Whether the name may be
 * edited, from the soundboard's capabilities, picks the subtitle and swaps the text field for a
 * message. Typing and the OK tap go back to the view model.
 */
package net.syravan.soundboard.app.ui.screens.main.sheets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.ui.atoms.VMTextField
import net.syravan.soundboard.app.ui.atoms.VMText
import net.syravan.soundboard.app.ui.molecules.RoundedCornersButton
import net.syravan.soundboard.app.ui.molecules.modalsheet.VMModalSheet
import net.syravan.soundboard.app.ui.tokens.colorTextDefault
import net.syravan.soundboard.app.ui.tokens.gray500
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.presentation.soundboards.MainScreenViewModel

@Composable
fun EditSoundboardSheet(
    viewModel: MainScreenViewModel,
    onDismiss: () -> Unit
){
    // Null while no soundboard is in edition; the capability checks below then read as false.
    val soundboard by viewModel.soundboardInEdition.collectAsState()
    val soundboardName by viewModel.soundboardName.collectAsState()
    val soundboardNameCharInfo by viewModel.nameCharInfo.collectAsState()
    val okButtonEnabled by viewModel.updateSoundboardButtonEnabled.collectAsState()

    VMModalSheet(
        onDismiss = onDismiss
    ) {
        // When editing is allowed the subtitle is a heading for the field. Otherwise it is the
        // soundboard's current name, or empty text if there is no soundboard.
        val subtitle = if (soundboard?.capabilities?.canEditName == true) {
            Lokalise.editSoundboardSheetNameTitle
        } else {
            // This reads the flow's current value directly instead of the collected state, so it
            // takes whatever value the flow holds at this recomposition.
            viewModel.soundboardInEdition.value?.name ?: ""
        }
        // Vertical scrolling keeps the OK button reachable when the content is taller than the
        // sheet, for example while the keyboard is open.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .fillMaxWidth()
                .padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            VMText(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.Transparent),
                text = subtitle,
                textStyle = VMTextStyle.subtitle2Bold,
                color = colorTextDefault,
            )
            Spacer(Modifier.height(8.dp))
            // Same condition as the subtitle, so the heading and the field always appear together.
            if (soundboard?.capabilities?.canEditName == true) {
                NameTextField(
                    soundboardName = soundboardName,
                    soundboardCharInfo = soundboardNameCharInfo,
                    onNameChanged = viewModel::setSoundboardName
                )
            } else {
                VMText(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.Transparent),
                    text = Lokalise.editSoundboardSheetCantEditNameMessage,
                    textStyle = VMTextStyle.body1,
                    color = colorTextDefault,
                )
            }
            Spacer(modifier = Modifier.height(48.dp))
            // The sheet does not call onDismiss on tap; the tap only reaches the view model, and
            // enabling depends solely on its flow.
            RoundedCornersButton(
                modifier = Modifier
                    .height(48.dp)
                    .fillMaxWidth(),
                enabled = okButtonEnabled,
                onTap = viewModel::onEditSoundboardOkButtonTap
            ) {
                Text(text = Lokalise.okButton)
            }
            Spacer(Modifier.height(28.dp))
        }
    }
}

/**
 * The field is controlled: it shows only what it is given, so typed text appears once the caller
 * passes back a new soundboardName. A null name is shown as an empty field.
 */
@Composable
private fun NameTextField(
    soundboardName: String?,
    soundboardCharInfo: String,
    onNameChanged: (String) -> Unit
) {
    Column {
        VMTextField(
            text = soundboardName ?: "",
            placeholder   = Lokalise.editSoundboardNameTextfieldTitle,
            onValueChange = onNameChanged,
        )
        Spacer(Modifier.height(4.dp))
        // imePadding pads this line by the keyboard's inset so the character info stays visible
        // above the keyboard.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp)
                .imePadding(),
            text = soundboardCharInfo,
            style = VMTextStyle.body3.style,
            textAlign = TextAlign.Left,
            color = gray500
        )
    }
}
