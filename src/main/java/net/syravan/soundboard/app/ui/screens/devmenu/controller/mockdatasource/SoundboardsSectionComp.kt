/*
 * Renders the soundboards section as an expandable container: while the view state's available
 * flow holds false it shows a not-available row, otherwise a soundboards row that receives the
 * soundboard state and the add, remove and update callbacks unchanged. Only the expanded flag
 * lives here; all edits leave through the callbacks.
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
import net.syravan.soundboard.presentation.devmenu.ControllerMockDatasourceSoundboardsViewState

val soundboardsSectionHeader: @Composable () -> Unit = {
    RowSectionHeaderComp("Soundboards")
}

@Composable
fun SoundboardsSectionComp(
    viewState: ControllerMockDatasourceSoundboardsViewState,
    onAddSoundboardClick: () -> Unit,
    onRemoveSoundboardClick: (id: String) -> Unit,
    onSoundboardUpdate: (id: String, favoriteAvailable: Boolean, favoriteEnabled: Boolean, isRemote: Boolean) -> Unit
) {
    // Starts expanded; remember keeps the flag across recompositions but not once the section
    // leaves composition.
    var isExpanded by remember { mutableStateOf(true) }
    ExpandableContainerComp(
        isExpanded = isExpanded,
        onExpandedChange = { isExpanded = it },
        title = { Text("Soundboards") }
    ) {
        val available = viewState.available.collectAsState()
        if (!available.value) {
            RowNotAvailableComp()
        } else {
            RowSoundboardsComp(
                viewState.soundboards,
                onAddSoundboardClick,
                onRemoveSoundboardClick,
                onSoundboardUpdate
            )
        }
    }
}
