/*
 * Adds a grid item spanning a full line, for use as a section header.
 */
package net.syravan.soundboard.app.ui.extensions

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.Composable

fun LazyGridScope.header(
    content: @Composable LazyGridItemScope.() -> Unit
) {
    // maxLineSpan is the span count of the whole line.
    item(span = { GridItemSpan(maxLineSpan) }, content = content)
}
