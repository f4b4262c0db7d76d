/*
 * Draws a thin strip along the bottom edge of a horizontal lazy list, on top of the list's
 * content, to mark which items are on screen. Each draw pass reads the list's layout info and
 * stores a target offset in remembered state. The strip is drawn at the animated copy of that
 * offset, so it slides over 100 ms.
 */
package net.syravan.soundboard.app.ui.composables.modifiers

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import net.syravan.soundboard.app.ui.tokens.aquamarine700

fun Modifier.simpleHorizontalScrollbar(
    state: LazyListState,
    height: Dp = 2.dp,
): Modifier = composed {
    val targetOffset = remember { mutableFloatStateOf(0f) }
    val targetOffsetPx = animateFloatAsState(
        targetValue = targetOffset.floatValue,
        label = "horizontalScrollbarOffsetX",
        animationSpec = tween(100)
    )
    val onDraw: ContentDrawScope.() -> Unit = remember(state, targetOffsetPx, height) {
        drawScrollbar@{
            drawContent()
            // Nothing to indicate while the list shows no items
            val firstVisibleItem = state.layoutInfo.visibleItemsInfo.firstOrNull() ?: return@drawScrollbar
            val firstVisibleElementIndex = firstVisibleItem.index
            val viewportWidth = state.layoutInfo.viewportSize.width
            val numberTilesScreen = viewportWidth / firstVisibleItem.size
            val itemsCount = state.layoutInfo.totalItemsCount

            // Each item gets an equal slice of the width: at 600 px wide with 20 items, a slice is
            // 30 px, so first visible index 4 gives a target of 120 px.
            val scrollbarWidth = size.width / itemsCount
            targetOffset.floatValue = firstVisibleElementIndex * scrollbarWidth
            drawRect(
                aquamarine700,
                topLeft = Offset(targetOffsetPx.value, size.height - height.toPx()),
                size = Size((numberTilesScreen + 1) * scrollbarWidth, height.toPx()),
            )
        }
    }
    drawWithContent(onDraw)
}
