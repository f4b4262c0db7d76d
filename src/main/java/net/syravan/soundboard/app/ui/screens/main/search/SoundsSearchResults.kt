/*
 * Shows a list of sounds in a lazy grid with a fixed number of columns. The column count and item
 * width are worked out from the width available inside the content padding. Each item receives the
 * sound, its index and the shared width, and the press, tap and long-press callbacks are passed
 * straight to it. The grid's scroll state is also used to report reaching the bottom through
 * onScrollEnd.
 */
package net.syravan.soundboard.app.ui.screens.main.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import kotlin.math.floor
import net.syravan.soundboard.app.ui.extensions.OnBottomReached
import net.syravan.soundboard.app.ui.screens.main.items.SoundGridItem
import net.syravan.soundboard.app.ui.utils.dpToPx
import net.syravan.soundboard.app.ui.utils.pxToDp
import net.syravan.soundboard.domain.models.sounds.VMSound

@Composable
fun SoundsSearchResults(
    contentPadding: PaddingValues,
    minItemWidth: Dp,
    searchResultSounds: List<VMSound>,
    onPress: ((sound: VMSound) -> Unit)? = null,
    onTap: ((sound: VMSound) -> Unit)? = null,
    onLongPress: ((sound: VMSound) -> Unit)? = null,
    onScrollEnd: (() -> Unit)
) {
    // The grid state is remembered outside the constraints block so the same state drives both the
    // grid and the bottom-reached check.
    val lazyListState = rememberLazyGridState()
    BoxWithConstraints(Modifier) {
        // Width left for items once the start and end content padding are taken off the constraint
        // width.
        val rowWidth = (maxWidth - contentPadding.calculateStartPadding(LayoutDirection.Ltr) - contentPadding.calculateEndPadding(
            LayoutDirection.Ltr
        ))
        // Despite its name, rows is the column count. For example, a rowWidth of 360dp with
        // minItemWidth 100dp gives floor(3.6) = 3, so itemWidth is 120dp. The lower bound of 1
        // keeps at least one column when rowWidth is smaller than minItemWidth.
        val rows = floor(rowWidth / minItemWidth).toInt().coerceAtLeast(1)
        val itemWidth = rowWidth / rows
        // Padding around each item is 4% of the column width.
        val cornerRadius = dpToPx(itemWidth) * 0.04
        // The scaled value is truncated to a whole pixel count before converting back, so
        // fractional pixels are dropped.
        val padding = pxToDp(cornerRadius.toInt()).dp

        Box(Modifier) {
            LazyVerticalGrid(
                GridCells.Fixed(rows),
                state = lazyListState,
                modifier = Modifier.fillMaxSize(),
                contentPadding = contentPadding,
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Items are addressed by index, and that index is also passed to each
                // SoundGridItem.
                items(searchResultSounds.size){ i ->
                    SoundGridItem(
                        Modifier.padding(padding),
                        searchResultSounds[i],
                        i,
                        itemWidth,
                        null,
                        onPress,
                        onTap,
                        onLongPress
                    )
                }
            }
        }
        // The callback given to OnBottomReached on the grid state only forwards to onScrollEnd.
        lazyListState.OnBottomReached { onScrollEnd() }
    }
}
