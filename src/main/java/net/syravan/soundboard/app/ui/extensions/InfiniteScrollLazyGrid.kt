/*
 * Calls loadMore each time a lazy grid is scrolled so that its final item becomes visible.
 */
package net.syravan.soundboard.app.ui.extensions

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow

/**
 * Detects when the bottom of the grid is reached.
 */
@Composable
fun LazyGridState.OnBottomReached(
    loadMore: () -> Unit
) {
    // The derived state changes only when the boolean flips, not on every layout pass while
    // scrolling.
    val shouldLoadMore = remember {
        derivedStateOf {
            // An empty or not-yet-laid-out grid has no visible items and counts as not at the
            // bottom.
            val lastVisibleItem = this.layoutInfo.visibleItemsInfo.lastOrNull()
                ?: return@derivedStateOf false

            // With 20 items, a last visible index of 19 gives true.
            return@derivedStateOf lastVisibleItem.index == layoutInfo.totalItemsCount - 1
        }
    }

    LaunchedEffect(shouldLoadMore) {
        snapshotFlow { shouldLoadMore.value }
            .collect {
                // snapshotFlow skips repeated values, so loadMore runs once per switch to true.
                if (it) loadMore()
            }
    }
}
