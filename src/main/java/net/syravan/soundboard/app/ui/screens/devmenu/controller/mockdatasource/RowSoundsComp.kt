/*
 * Renders the developer-menu editor for a list of mock sounds: an add button, then one row per
 * sound with a remove button, its name and toggles for the enabled, custom and PRO flags. The
 * outer StateFlow decides which rows exist, while each sound's own flag flows drive its toggles,
 * so a flag change recomposes that row without a new list. The composable keeps no state; every
 * change leaves through the callbacks and shows up only once the owner emits new values.
 */
package net.syravan.soundboard.app.ui.screens.devmenu.controller.mockdatasource

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlinx.coroutines.flow.StateFlow

import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.presentation.devmenu.ControllerMockDatasourceSoundsViewState

@Composable
fun RowSoundsComp(
    sounds: StateFlow<List<ControllerMockDatasourceSoundsViewState.SoundViewState>>,
    onAddSoundClick: () -> Unit,
    onRemoveSoundClick: (id: String) -> Unit,
    onSoundUpdate: (id: String, isEnabled: Boolean, isCustom: Boolean, showPro: Boolean) -> Unit
) {
    Spacer(Modifier.height(8.dp))
    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        AddButtonComp("Add new sound", onAddSoundClick)
    }

    // Collecting here subscribes to the list, so a sound added or removed upstream adds or drops a
    // row on the next recomposition; an empty list leaves only the add button.
    for (sound in sounds.collectAsState().value) {
        val soundId = sound.id
        val soundName = sound.name
        val soundIsEnabled by sound.isEnabled.collectAsState()
        val soundIsCustom by sound.isCustom.collectAsState()
        val soundShowPro by sound.showPro.collectAsState()

        Row(
            modifier = Modifier.padding(vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            RemoveButtonComp(
                onClick = { onRemoveSoundClick(soundId) }
            )
            Text(
                modifier = Modifier.padding(horizontal = 5.dp),
                text = soundName,
                style = VMTextStyle.body1.style,
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
            // The weighted spacer takes the leftover width, pushing the toggles to the row's end.
            Spacer(modifier = Modifier.weight(1f))
            // Each toggle sends all three current flags with only its own inverted, so the
            // callback always gets a full state; with enabled true, custom false and PRO false,
            // tapping Custom sends (id, true, true, false).
            ToggleButtonComp(
                checked = soundIsEnabled,
                text = "Enabled",
                onToggle = {
                    onSoundUpdate(soundId, !soundIsEnabled, soundIsCustom, soundShowPro)
                }
            )
            Spacer(Modifier.width(6.dp))
            ToggleButtonComp(
                checked = soundIsCustom,
                text = "Custom",
                onToggle = {
                    onSoundUpdate(soundId, soundIsEnabled, !soundIsCustom, soundShowPro)
                }
            )
            Spacer(Modifier.width(6.dp))
            ToggleButtonComp(
                checked = soundShowPro,
                text = "Show PRO",
                onToggle = {
                    onSoundUpdate(soundId, soundIsEnabled, soundIsCustom, !soundShowPro)
                }
            )
        }
    }
}
