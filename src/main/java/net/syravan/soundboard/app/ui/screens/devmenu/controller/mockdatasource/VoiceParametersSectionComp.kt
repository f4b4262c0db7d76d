/*
 * Renders the voice parameters section: an expandable container, starting expanded, holding one
 * button that calls onSetRandomValuesClick. Unlike the other sections it takes no view state and
 * has no availability check, so the button is present whenever the section is expanded.
 */
package net.syravan.soundboard.app.ui.screens.devmenu.controller.mockdatasource

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import net.syravan.soundboard.app.ui.composables.containers.ExpandableContainerComp

val voiceParametersSectionHeader: @Composable () -> Unit = {
    RowSectionHeaderComp("Voice parameters")
}

@Composable
fun VoiceParametersSectionComp(
    onSetRandomValuesClick: () -> Unit,
) {
    var isExpanded by remember { mutableStateOf(true) }

    ExpandableContainerComp(
        isExpanded = isExpanded,
        onExpandedChange = { isExpanded = it },
        title = {
            TitleSectionComp(topText = "Voice", middleText = "", bottomText = "parameters")
        },
        content = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.End,
                verticalArrangement = Arrangement.Top
            ) {
                // The column is full width with end alignment, so this button sits at the trailing
                // edge; the click callback is passed straight through.
                SmallButtonComp(
                    onClick = onSetRandomValuesClick,
                    text = "Set random values"
                )
            }
        }
    )
}
