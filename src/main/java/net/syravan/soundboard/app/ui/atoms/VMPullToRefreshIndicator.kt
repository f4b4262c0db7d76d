/*
 * Draws the Material3 pull-to-refresh indicator pinned to the top center of the enclosing Box,
 * which is why it extends BoxScope and can only be called inside one. The caller supplies the drag
 * state and whether a refresh is running.
 */
package net.syravan.soundboard.app.ui.atoms

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.contentColorFor
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun BoxScope.VMPullToRefreshIndicator(
    isRefreshing: Boolean,
    state: PullToRefreshState
) {
    PullToRefreshDefaults.Indicator(
        modifier = Modifier.align(Alignment.TopCenter),
        state = state,
        isRefreshing = isRefreshing,
        containerColor = MaterialTheme.colorScheme.surface,
        color = contentColorFor(MaterialTheme.colorScheme.surface)
    )
}
