/*
 * Shows the currently selected voice as a labelled row, reading it from a StateFlow that the
 * caller owns. Collecting inside the row's content makes the text recompose whenever the flow
 * emits a new value, and a null value is shown as "None".
 */
package net.syravan.soundboard.app.ui.screens.devmenu.controller.mockdatasource

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import kotlinx.coroutines.flow.StateFlow

import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.app.ui.tokens.aquamarine500

@Composable
fun RowSelectedVoiceComp(
    modifier: Modifier = Modifier,
    selectedVoice: StateFlow<String?>,
) {
    RowComp("Selected voice", modifier) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // collectAsState starts from the flow's current value, so the first frame already
            // shows it without waiting for an emission.
            val selectedVoiceValue = selectedVoice.collectAsState().value
            Text(
                text = selectedVoiceValue ?: "None",
                color = aquamarine500,
                style = VMTextStyle.body1.style,
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
