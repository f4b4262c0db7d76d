/*
 * Shows a labelled switch inside RowComp whose position comes from a Boolean StateFlow, coloured
 * with the app's tokens for checked and unchecked thumb and track.
 */
package net.syravan.soundboard.app.ui.screens.devmenu.controller.mockdatasource

import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState

import kotlinx.coroutines.flow.StateFlow

import net.syravan.soundboard.app.ui.tokens.aquamarine500
import net.syravan.soundboard.app.ui.tokens.aquamarine700
import net.syravan.soundboard.app.ui.tokens.gray700
import net.syravan.soundboard.app.ui.tokens.whiteshades700

@Composable
fun RowSwitchComp(text: String, valueStateFlow: StateFlow<Boolean>, onCheckedChange: (Boolean) -> Unit) {
    RowComp(text) {
        // The switch is controlled: a tap only reports the requested value through
        // onCheckedChange, and it moves once the flow emits that value.
        Switch(
            checked = valueStateFlow.collectAsState().value ?: false,
            onCheckedChange = onCheckedChange,
            colors =
                SwitchDefaults.colors(
                    checkedThumbColor = aquamarine500,
                    checkedTrackColor = aquamarine700,
                    uncheckedThumbColor = whiteshades700,
                    uncheckedTrackColor = gray700
                )
        )
    }
}
