/*
 * Builds an expandable dev-menu section with two controls: one chooses whether connecting succeeds
 * or times out, and one force-closes the connection. The selected segment is read from the view
 * state's connectWorksSuccessfully flow and is not stored in this composable. A click sends the
 * choice back through parameterChanged as a ConnectionBehaviour update, and the highlighted
 * segment comes from the next value of that flow.
 */
package net.syravan.soundboard.app.ui.screens.devmenu.controller.mockdatasource

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.WifiOff
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.syravan.soundboard.app.ui.composables.containers.ExpandableContainerComp
import net.syravan.soundboard.presentation.devmenu.ControllerMockDatasourceConnectionViewState

@Composable
fun ConnectionSectionComp(
    viewState: ControllerMockDatasourceConnectionViewState,
    parameterChanged: (ControllerMockDatasourceConnectionViewState.ParameterType, Boolean) -> Unit,
    onForceConnectionCloseClick: () -> Unit,
) {
    // Starts expanded. Because it uses plain remember, it resets to expanded whenever the section
    // leaves and re-enters composition.
    var isExpanded by remember { mutableStateOf(true) }

    ExpandableContainerComp(
        isExpanded = isExpanded,
        onExpandedChange = remember { { expanded: Boolean -> isExpanded = expanded } },
        title = { Text(text = "Connection logic") },
        content = {

            RowComp(
                label = "Connect behaviour",
            ) {
                // This state is collected inside the row, so new emissions recompose this content.
                // True maps to segment 0 and false maps to segment 1.
                val connectWorksSuccessfully =
                    viewState.connectWorksSuccessfully.collectAsState().value

                // The lambda is remembered with parameterChanged as its key, so it is rebuilt only
                // when the caller passes a different callback.
                SegmentedButtonComp(
                    modifier = Modifier.padding(start = 5.dp),
                    buttons = listOf("Connect OK", "Connect Timeout"),
                    onButtonClick = remember(parameterChanged) {
                        { index: Int ->
                            when (index) {
                                // Index 0 ("Connect OK") reports true. Any index other than 0 or 1
                                // is ignored.
                                0 -> parameterChanged(
                                    ControllerMockDatasourceConnectionViewState.ParameterType.ConnectionBehaviour,
                                    true
                                )

                                // Index 1 ("Connect Timeout") reports false.
                                1 -> parameterChanged(
                                    ControllerMockDatasourceConnectionViewState.ParameterType.ConnectionBehaviour,
                                    false
                                )
                            }
                        }
                    },
                    selectedIndex = if (connectWorksSuccessfully) 0 else 1,
                )
            }

            Column(
                modifier = Modifier.Companion.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End,
            ) {
                // Because the column is full-width and end-aligned, this button sits at the right
                // edge of the section.
                SmallButtonComp(
                    onClick = onForceConnectionCloseClick,
                    text = "Force connection close",
                    iconVector = Icons.Rounded.WifiOff,
                )
            }
        })
}
