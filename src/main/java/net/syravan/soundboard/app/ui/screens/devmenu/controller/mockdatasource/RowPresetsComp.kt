/*
 * Renders mock datasource presets as stacked rows, one per preset, each with the preset's name and
 * a one-line description beside an Apply button. A tap hands only that row's preset id back
 * through the callback. The composable keeps no state of its own and emits nothing when the list
 * is empty.
 */
package net.syravan.soundboard.app.ui.screens.devmenu.controller.mockdatasource

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.app.ui.tokens.aquamarine500
import net.syravan.soundboard.presentation.devmenu.ControllerMockDatasourcePresetsViewState

@Composable
fun RowPresetsComp(
    presets: List<ControllerMockDatasourcePresetsViewState.PresetsViewState>,
    onApplyPresetClick: (presetId: String) -> Unit,
) {
    // A plain loop instead of a lazy list composes every preset at once into whatever layout the
    // caller places this in, so the parent decides how the rows are arranged.
    for (presetViewState in presets) {
        // The Apply lambda below captures this value, so each button reports the id of the preset
        // in its own row.
        val id = presetViewState.id
        val name = presetViewState.name
        val description = presetViewState.description
        Row(
            modifier = Modifier.padding(vertical = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1F) gives the text column all the width left once the button is measured, so
            // long text narrows toward the button instead of pushing it off the row.
            Column(
                modifier = Modifier.weight(1F),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = name,
                    modifier = Modifier.padding(horizontal = 5.dp),
                    fontSize = 14.sp,
                    color = aquamarine500,
                    style = VMTextStyle.body1.style,
                )
                // Kept to one line and clipped, so a long description never makes the row taller;
                // extra text is cut off with no ellipsis.
                Text(
                    text = description,
                    modifier = Modifier.padding(horizontal = 5.dp),
                    fontSize = 11.sp,
                    style = VMTextStyle.body1.style,
                    maxLines = 1,
                    overflow = TextOverflow.Clip,
                )
            }
            // The caller gets the captured id, not the whole view state.
            SmallButtonComp(
                onClick = { onApplyPresetClick(id) },
                text = "Apply"
            )
        }
    }
}
