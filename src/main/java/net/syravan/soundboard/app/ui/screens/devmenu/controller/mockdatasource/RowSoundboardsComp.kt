/*
 * Draws a developer-menu editor for a list of mock soundboards: an add button, then one row per
 * soundboard with a remove button, its name and three flag toggles. The outer StateFlow supplies
 * the list, and each item carries its own StateFlows for the enabled, pro and custom flags. Every
 * user action is reported through the callbacks; nothing here changes the list or the flags
 * directly.
 */
package net.syravan.soundboard.app.ui.screens.devmenu.controller.mockdatasource

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.flow.StateFlow
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.presentation.devmenu.ControllerMockDatasourceSoundboardsViewState

@Composable
fun RowSoundboardsComp(
    soundboards: StateFlow<List<ControllerMockDatasourceSoundboardsViewState.SoundboardViewState>>,
    onAddSoundboardClick: () -> Unit,
    onRemoveSoundboardClick: (
        id: String
    ) -> Unit,
    onSoundboardUpdate: (
        id: String,
        isEnabled: Boolean,
        requiresPro: Boolean,
        isCustom: Boolean
    ) -> Unit,
) {
    Spacer(Modifier.height(8.dp))
    AddButtonComp(
        "Add new soundboard", onAddSoundboardClick
    )
    // Collecting the list as state makes this composable recompose whenever the flow emits a new
    // list, adding or dropping rows.
    val soundboardsState = soundboards.collectAsState()
    soundboardsState.value.forEach { currentSoundboard ->
        val name = currentSoundboard.name
        // Each flag flow is collected on its own, so a flag change redraws its toggles even when
        // the outer list does not emit again.
        val isEnabled = currentSoundboard.isEnabled.collectAsState()
        val requiresPro = currentSoundboard.requiresPro.collectAsState()
        val isCustom = currentSoundboard.isCustom.collectAsState()
        // The id is captured by the remove and toggle lambdas below, so each callback reports the
        // soundboard of its own row.
        val id = currentSoundboard.id
        Row(
            modifier = Modifier
                .padding(
                    horizontal = 0.dp, vertical = 6.dp
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            RemoveButtonComp(onClick = { onRemoveSoundboardClick(id) })
            Text(
                name,
                modifier = Modifier.padding(
                    horizontal = 5.dp, vertical = 0.dp
                ),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                style = VMTextStyle.body1.style,
            )
            // The weighted spacer takes the row's leftover width, pushing the toggle column to the
            // right edge after the name.
            Spacer(Modifier.weight(1f))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    // Each toggle flips its own flag and passes the other flags' current values
                    ToggleButtonComp(
                        modifier = Modifier.padding(1.dp),
                        checked = isEnabled.value,
                        text = "Enabled",
                        {
                            // The callback always receives all three flags. For example, with
                            // enabled=true, pro=false and custom=false, a click sends (id, false,
                            // false, false). The checked state comes only from the flow, so the
                            // toggle changes only after the receiver updates that flow.
                            onSoundboardUpdate(
                                id, !isEnabled.value, requiresPro.value, isCustom.value
                            )
                        }
                    )
                    ToggleButtonComp(
                        modifier = Modifier.padding(1.dp),
                        checked = requiresPro.value,
                        text = "Requires Pro",
                        {
                            onSoundboardUpdate(
                                id, isEnabled.value, !requiresPro.value, isCustom.value
                            )
                        }
                    )
                }
                // The Custom toggle sits on a second line beneath the Enabled and Requires Pro
                // toggles.
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    ToggleButtonComp(
                        modifier = Modifier.padding(1.dp),
                        checked = isCustom.value,
                        text = "Custom",
                        {
                            onSoundboardUpdate(
                                id, isEnabled.value, requiresPro.value, !isCustom.value
                            )
                        }
                    )
                }
            }
        }
    }
}
