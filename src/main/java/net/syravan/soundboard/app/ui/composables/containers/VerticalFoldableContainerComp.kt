/*
 * Shows a header that is always visible and, below it, a body that unfolds downward from the top
 * when isFolded is false and shrinks away when it is true, all stacked in a Column aligned to the
 * top and start.
 */
package net.syravan.soundboard.app.ui.composables.containers

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun VerticalFoldableContainerComp(
    modifier: Modifier = Modifier,
    isFolded: Boolean,
    foldedContent: @Composable () -> Unit,
    unfoldedContent: @Composable () -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        foldedContent()
        // Once the shrink animation finishes, the body leaves composition, so its state is not
        // kept while folded.
        AnimatedVisibility(
            visible = !isFolded,
            enter = expandVertically(expandFrom = Alignment.Top),
            exit = shrinkVertically(),
        ) {
            unfoldedContent()
        }
    }
}
