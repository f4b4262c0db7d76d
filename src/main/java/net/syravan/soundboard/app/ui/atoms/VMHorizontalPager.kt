/*
 * Shows a list of items in a Compose horizontal pager that can wrap around endlessly and keeps its
 * page in sync with an externally held selected item. When wrapping, the list is padded with a
 * copy of the last item in front and a copy of the first item behind. Effects report pages reached
 * by scrolling through onPageChanged and move the pager when selectedItem changes. When the pager
 * settles on an edge copy, it snaps without animation to the matching real page.
 */
package net.syravan.soundboard.app.ui.atoms

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.abs

@Composable
fun <T> VMHorizontalPager(
    modifier: Modifier = Modifier,
    items: List<T>,
    selectedItem: T,
    endless: Boolean,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    pageSize: PageSize = PageSize.Fill,
    beyondBoundsPageCount: Int = 0,
    pageSpacing: Dp = 0.dp,
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
    userScrollEnabled: Boolean = true,
    reverseLayout: Boolean = false,
    key: ((index: Int) -> Any)? = null,
    onPageChanged: ((T) -> Unit)? = null,
    onScrollIsInProgress: (() -> Unit)? = null,
    renderPage: @Composable PagerScope.(item: T) -> Unit
) {
    // Wrapping needs at least two items; with one or none, the items are shown as given.
    val hasEdgeCopies = endless && items.size > 1
    val workingItems = if (hasEdgeCopies) {
        //  [ 4 copy ][ 1 2 3 4 ][ 1 copy ]
        listOf(items.last()) + items + listOf(items.first())
    } else items

    // A selection not found in items starts the pager on the first real item, shifted past the
    // leading copy when copies exist.
    val targetIndex = items.indexOf(selectedItem).let { if (it < 0) 0 else it } + if (hasEdgeCopies) 1 else 0
    val pagerState = rememberPagerState(
        initialPage = targetIndex,
        initialPageOffsetFraction = 0F
    ) { workingItems.size }

    // Reports only pages reached while a scroll is running. Because copies equal real items,
    // landing on a copy of the current selection reports nothing.
    LaunchedEffect(pagerState.currentPage) {
        if (!pagerState.isScrollInProgress) return@LaunchedEffect
        val compareIndex = items.indexOf(selectedItem) + if (hasEdgeCopies) 1 else 0
        if (compareIndex < 0 || pagerState.currentPage == compareIndex) return@LaunchedEffect
        workingItems.getOrNull(pagerState.currentPage)?.let { item ->
            if (item != selectedItem) {
                onPageChanged?.invoke(item)
            }
        }
    }

    // Fires once each time scrolling starts, not on every frame of the scroll.
    LaunchedEffect(pagerState.isScrollInProgress) {
        if (pagerState.isScrollInProgress) {
            onScrollIsInProgress?.invoke()
        }
    }

    // Follows outside selection changes. With pages [D A B C D A] and the current page at 1,
    // target 2 animates while target 4 jumps.
    LaunchedEffect(selectedItem) {
        val index = items.indexOf(selectedItem)
        if (index < 0) return@LaunchedEffect
        val foundIndex = index + if (hasEdgeCopies) 1 else 0
        if (foundIndex != pagerState.currentPage) {
            if (abs(foundIndex - pagerState.currentPage) < 2) {
                pagerState.animateScrollToPage(foundIndex)
            } else {
                pagerState.scrollToPage(foundIndex)
            }
        }
    }

    // Settling on page 0 (copy of D) jumps to 4 (real D), and settling on page 5 (copy of A) jumps
    // to 1 (real A).
    LaunchedEffect(pagerState.settledPage) {
        if (hasEdgeCopies) {
            when (pagerState.settledPage) {
                0 -> {
                    pagerState.scrollToPage(pagerState.pageCount - 2)
                }
                pagerState.pageCount - 1 -> {
                    pagerState.scrollToPage(1)
                }
            }
        }
    }

    HorizontalPager(
        modifier = modifier,
        state = pagerState,
        contentPadding = contentPadding,
        pageSize = pageSize,
        beyondViewportPageCount = beyondBoundsPageCount,
        pageSpacing = pageSpacing,
        verticalAlignment = verticalAlignment,
        userScrollEnabled = userScrollEnabled,
        reverseLayout = reverseLayout,
        key = key,
        pageContent = { index: Int ->
            renderPage(
                this,
                workingItems[index]
            )
        }
    )
}
