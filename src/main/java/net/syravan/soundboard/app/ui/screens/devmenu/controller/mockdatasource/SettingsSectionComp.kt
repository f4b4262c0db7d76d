/*
 * Renders the dev menu row that switches the controller between the desktop and mock datasources.
 * It reads the current choice from the view state and reports a change through parameterChanged
 * with the Datasource parameter type.
 */
package net.syravan.soundboard.app.ui.screens.devmenu.controller.mockdatasource

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.syravan.soundboard.presentation.devmenu.ControllerMockDatasourceSettingsViewState

@Composable
fun SettingsSectionComp(
    viewState: ControllerMockDatasourceSettingsViewState,
    parameterChanged: (ControllerMockDatasourceSettingsViewState.ParameterType, Boolean) -> Unit
){
    RowComp(
        label = "Current datasource",
        modifier = Modifier.padding(horizontal = 15.dp)
    ){
        // collectAsState recomposes this row whenever mockDatasourceEnabled emits, which keeps the
        // highlighted segment in step with the view state.
        val mockDatasourceEnabledState by viewState.mockDatasourceEnabled.collectAsState()
        SegmentedButtonComp(
            modifier = Modifier.padding(start = 15.dp),
            buttons = listOf("Desktop", "Mock"),
            onButtonClick = { index ->
                when(index){
                    // Index 0 (Desktop) sends false and index 1 (Mock) sends true. selectedIndex
                    // below uses the inverse mapping.
                    0 -> parameterChanged(ControllerMockDatasourceSettingsViewState.ParameterType.Datasource, false)
                    1 -> parameterChanged(ControllerMockDatasourceSettingsViewState.ParameterType.Datasource, true)
                }
            },
            selectedIndex = if (mockDatasourceEnabledState) 1 else 0
        )
    }
}
