/*
 * Shows the controller mock datasource presets in a collapsible section titled PRESETS that starts
 * expanded. Applying a preset passes its name straight through onApplyPresetClick.
 */
package net.syravan.soundboard.app.ui.screens.devmenu.controller.mockdatasource

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

import net.syravan.soundboard.app.ui.composables.containers.ExpandableContainerComp
import net.syravan.soundboard.presentation.devmenu.ControllerMockDatasourcePresetsViewState

@Composable
fun PresetsSectionComp(
    viewState: ControllerMockDatasourcePresetsViewState,
    onApplyPresetClick: (name: String) -> Unit
) {

    // The open state lives only in this composable's remembered state, so the section returns to
    // expanded whenever it re-enters composition.
    var opened by remember { mutableStateOf(true) }
    ExpandableContainerComp(
        isExpanded = opened,
        onExpandedChange = {
            opened = it
        },
        title = {
            Text("PRESETS")
        },
        content = {
            RowPresetsComp(
                presets = viewState.presets,
                onApplyPresetClick = onApplyPresetClick
            )
        }
    )
}
