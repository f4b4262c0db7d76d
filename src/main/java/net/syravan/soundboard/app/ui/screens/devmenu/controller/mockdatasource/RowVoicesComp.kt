/*
 * Renders a developer-menu section for editing a mock list of voices: a header row with add and
 * random-select buttons, then one row per voice with a remove button, its name and six flag
 * toggles. It observes the outer StateFlow for the list and each voice's own flag StateFlows, so
 * an emission from either recomposes this part. Every toggle reports all six current flags through
 * onVoiceUpdate with only its own flag inverted. Nothing here writes state, so what is shown
 * changes only after the caller's flows emit new values.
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
import net.syravan.soundboard.presentation.devmenu.ControllerMockDatasourceVoicesViewState.VoiceViewState

/**
 * Emits its children without a wrapping layout, so how the spacer, header row and voice rows stack
 * depends on the layout the caller places this in.
 */
@Composable
internal fun RowVoicesComp(
    voices: StateFlow<List<VoiceViewState>>,
    onAddVoiceClick: () -> Unit,
    onRemoveVoiceClick: (id: String) -> Unit,
    onVoiceUpdate: (
        id: String,
        isEnabled: Boolean,
        isSelected: Boolean,
        isNew: Boolean,
        isCustom: Boolean,
        isFavourite: Boolean,
        isPurchased: Boolean
    ) -> Unit,
    onSelectRandomVoiceClick: () -> Unit
) {
    Spacer(modifier = Modifier.height(8.dp))

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        AddButtonComp(
            text = "Add new voice",
            onAddClick = onAddVoiceClick
        )

        // The weighted spacer takes all leftover width, pushing the random-voice button to the
        // row's right edge.
        Spacer(Modifier.weight(1f))

        SmallButtonComp(
            onClick = onSelectRandomVoiceClick,
            text = "Select random voice",
        )
    }

    // Reading the collected state during composition makes this function recompose whenever a new
    // list is emitted; an empty list leaves only the header row.
    val voicesState = voices.collectAsState()

    // Rows have no key, so each row's remembered flag subscriptions follow its position in the
    // list rather than its id.
    voicesState.value.forEach { voiceState: VoiceViewState ->
        val id = voiceState.id
        val name = voiceState.name
        // Each flag is collected separately, so an emission from one voice's flag recomposes the
        // row that reads it without needing a new list.
        val isEnabled = voiceState.isEnabled.collectAsState()
        val isSelected = voiceState.isSelected.collectAsState()
        val isNew = voiceState.isNew.collectAsState()
        val isCustom = voiceState.isCustom.collectAsState()
        val isFavourite = voiceState.isFavourite.collectAsState()
        val isPurchased = voiceState.isPurchased.collectAsState()

        Row(
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The id is captured per row, so the remove callback always names the voice whose row
            // was tapped.
            RemoveButtonComp(onClick = { onRemoveVoiceClick(id) })

            Text(
                text = name,
                modifier = Modifier.padding(horizontal = 5.dp),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                style = VMTextStyle.body1.style
            )

            // Pushes the toggle column to the right edge, after the remove button and the name.
            Spacer(Modifier.weight(1f))

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The lambda reads the flag values at tap time. For example, with only Enabled
                    // on, tapping it calls onVoiceUpdate(id, false, false, false, false, false,
                    // false).
                    ToggleButtonComp(
                        modifier = Modifier.padding(1.dp),
                        checked = isEnabled.value,
                        text = "Enabled",
                        onToggle = { onVoiceUpdate(id, !isEnabled.value, isSelected.value, isNew.value, isCustom.value, isFavourite.value, isPurchased.value) },
                    )

                    ToggleButtonComp(
                        modifier = Modifier.padding(1.dp),
                        checked = isSelected.value,
                        text = "Selected",
                        onToggle = { onVoiceUpdate(id, isEnabled.value, !isSelected.value, isNew.value, isCustom.value, isFavourite.value, isPurchased.value) }
                    )

                    ToggleButtonComp(
                        modifier = Modifier.padding(1.dp),
                        checked = isNew.value,
                        text = "New",
                        onToggle = { onVoiceUpdate(id, isEnabled.value, isSelected.value, !isNew.value, isCustom.value, isFavourite.value, isPurchased.value) }
                    )
                }

                // The second row holds the other three toggles, which follow the same
                // one-flag-inverted pattern as the first row.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    ToggleButtonComp(
                        modifier = Modifier.padding(1.dp),
                        checked = isCustom.value,
                        text = "Custom",
                        onToggle = { onVoiceUpdate(id, isEnabled.value, isSelected.value, isNew.value, !isCustom.value, isFavourite.value, isPurchased.value) }
                    )

                    ToggleButtonComp(
                        modifier = Modifier.padding(1.dp),
                        checked = isFavourite.value,
                        text = "Favorite",
                        onToggle = { onVoiceUpdate(id, isEnabled.value, isSelected.value, isNew.value, isCustom.value, !isFavourite.value, isPurchased.value) }
                    )

                    ToggleButtonComp(
                        modifier = Modifier.padding(1.dp),
                        checked = isPurchased.value,
                        text = "Purchased",
                        onToggle = { onVoiceUpdate(id, isEnabled.value, isSelected.value, isNew.value, isCustom.value, isFavourite.value, !isPurchased.value) }
                    )
                }
            }

        }
    }
}
