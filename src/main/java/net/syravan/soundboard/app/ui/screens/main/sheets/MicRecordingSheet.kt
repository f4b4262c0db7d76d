package net.syravan.soundboard.app.ui.screens.main.sheets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.ui.atoms.VMText
import net.syravan.soundboard.app.ui.molecules.modalsheet.VMModalSheet
import net.syravan.soundboard.app.ui.organisms.SoundPressableButton
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.app.ui.tokens.vmRedButton
import net.syravan.soundboard.app.ui.tokens.whiteshades800
import net.syravan.soundboard.presentation.sound.MainScreenRecordingViewModel

/**
 * Builds a modal sheet with a title, a press-and-hold record button and a status line below it. It
 * reads recording state from the view model as Compose state, so the sheet recomposes whenever the
 * recording flag or the elapsed-time label changes. Dismissal is passed straight to VMModalSheet.
 */
@Composable
fun MicRecordingSheet(
    viewModel: MainScreenRecordingViewModel,
    onDismiss: () -> Unit
) {
    // One size drives both the pressable button's width and the red square's width and height, so
    // the touch area and the visible square stay the same size.
    val size = 120.dp
    // The corner radius scales with the size, for example 120dp × 0.18 = 21.6dp, so changing the
    // size keeps the same rounded look.
    val buttonCornerRadius = size * 0.18f
    val isRecording by viewModel.isRecording.collectAsState()
    val recordedTimeLabel by viewModel.recordedTimeLabel.collectAsState()
    // While recording, the status line shows the elapsed-time label. Otherwise it shows
    // instructions, using the "record again" variant when the view model sets
    // showRecordAgainMessage.
    val text = when {
        !isRecording -> {
            if (viewModel.showRecordAgainMessage) {
                Lokalise.recordSheetInstructionsRecordingAgain
            } else {
                Lokalise.recordSheetInstructions
            }
        }
        else -> {
            recordedTimeLabel
        }
    }

    VMModalSheet(onDismiss = onDismiss) {
        Column(
            modifier = Modifier
                .padding(horizontal = 32.dp, vertical = 0.dp)
                .fillMaxWidth()
            , horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
            Spacer(Modifier.height(32.dp))

            VMText(
                text = Lokalise.recordSheetTitle,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.Transparent)
                ,
                textStyle = VMTextStyle.body1Bold,
                color = whiteshades800
            )

            // Press and release are forwarded to the view model as separate calls, so what happens
            // over the hold is decided there, not in this sheet.
            SoundPressableButton(
                onPress = viewModel::onRecordButtonPress,
                onRelease = viewModel::onRecordButtonRelease,
                modifier = Modifier.padding(20.dp),
                pressable = true,
                width = size,
            ) {
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(buttonCornerRadius))
                        .background(vmRedButton)
                        .width(size)
                        .height(size)
                )
            }

            // The fixed 130×40dp box with up to two lines keeps the layout from shifting when the
            // text switches between instructions and the time label. The style also switches to
            // subtitle1 while recording.
            VMText(
                text = text,
                modifier = Modifier
                    .width(130.dp)
                    .height(40.dp)
                    .background(Color.Transparent),
                textStyle = if (isRecording) VMTextStyle.subtitle1 else VMTextStyle.body2,
                color = whiteshades800,
                maxLines = 2,
                textAlign = TextAlign.Center
            )

            Spacer(Modifier.height(64.dp))
        }
    }
}
