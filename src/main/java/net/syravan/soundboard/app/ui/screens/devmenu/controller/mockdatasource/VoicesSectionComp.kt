/*
 * Renders the voices section: when the view state's available flow is true it stacks a free voices
 * roll timer row, a selected voice row and the voice list row, otherwise a not-available row.
 * Every user action goes out through the callbacks, which are handed to these rows unchanged; the
 * section itself keeps only its expanded flag, starting true.
 */
package net.syravan.soundboard.app.ui.screens.devmenu.controller.mockdatasource

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp
import net.syravan.soundboard.app.ui.composables.containers.ExpandableContainerComp
import net.syravan.soundboard.presentation.devmenu.ControllerMockDatasourceVoicesViewState

val voicesSectionHeader: @Composable () -> Unit = {
    RowSectionHeaderComp("Voices")
}

@Composable
fun VoicesSectionComp(
    viewState: ControllerMockDatasourceVoicesViewState,
    onAddVoiceClick: () -> Unit,
    onRemoveVoiceClick: (id: String) -> Unit,
    onVoiceUpdate: (
        id: String,
        isActive: Boolean,
        hasVoiceId: Boolean,
        hasVoiceName: Boolean,
        hasVoiceCategory: Boolean,
        hasRtAudio: Boolean,
        is3DAudio: Boolean,
    ) -> Unit,
    onSetFreeVoicesRollTimerClick: (totalSeconds: Int) -> Unit,
    onSelectRandomVoiceClick: () -> Unit,
) {
    var isExpanded by remember { mutableStateOf(true) }

    ExpandableContainerComp(
        isExpanded = isExpanded,
        onExpandedChange = { isExpanded = it },
        title = {
            TitleSectionComp(topText = "Voices", middleText = "", bottomText = "")
        },
        content = {
            val isAvailable by viewState.available.collectAsState()
            if (isAvailable) {
                // The remaining seconds come straight from the view state; setting a new roll time
                // is reported as a total in seconds through onSetFreeVoicesRollTimerClick.
                RowFreeVoicesRollComp(
                    timerSeconds = viewState.freeVoicesRollRemainingSecs,
                    onSetFreeVoicesRollTimerClick = onSetFreeVoicesRollTimerClick,
                )
                RowSelectedVoiceComp(
                    modifier = Modifier.padding(top = 8.dp),
                    selectedVoice = viewState.selectedVoice
                )
                // The list row gets the add, remove and per-voice update callbacks plus the random
                // selection action; onVoiceUpdate passes the voice id and six flags, from isActive
                // through is3DAudio.
                RowVoicesComp(
                    voices = viewState.voices,
                    onAddVoiceClick = onAddVoiceClick,
                    onRemoveVoiceClick = onRemoveVoiceClick,
                    onVoiceUpdate = onVoiceUpdate,
                    onSelectRandomVoiceClick = onSelectRandomVoiceClick,
                )
            } else {
                RowNotAvailableComp()
            }
        }
    )
}
