/*
 * Renders the sounds section as an expandable container built like the soundboards section: a
 * false value in the view state's available flow shows a not-available row, anything else shows a
 * sounds row given the sound state and the add, remove and update callbacks as passed in.
 */
package net.syravan.soundboard.app.ui.screens.devmenu.controller.mockdatasource

import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import net.syravan.soundboard.app.ui.composables.containers.ExpandableContainerComp
import net.syravan.soundboard.presentation.devmenu.ControllerMockDatasourceSoundsViewState

val soundsSectionHeader: @Composable () -> Unit = {
    RowSectionHeaderComp("Sounds")
}

@Composable
fun SoundsSectionComp(
    viewState: ControllerMockDatasourceSoundsViewState,
    onAddSoundClick: () -> Unit,
    onRemoveSoundClick: (id: String) -> Unit,
    onSoundUpdate: (id: String, favoriteAvailable: Boolean, favoriteEnabled: Boolean, isRemote: Boolean) -> Unit
) {
    var isExpanded by remember { mutableStateOf(true) }
    ExpandableContainerComp(
        isExpanded = isExpanded,
        onExpandedChange = { isExpanded = it },
        title = { Text("Sounds") }
    ) {
        // Collected as Compose state, so each emission of the flow recomposes this body and can
        // swap between the two rows.
        val available = viewState.available.collectAsState()
        if (!available.value) {
            RowNotAvailableComp()
        } else {
            RowSoundsComp(
                viewState.sounds,
                onAddSoundClick,
                onRemoveSoundClick,
                onSoundUpdate
            )
        }
    }
}
