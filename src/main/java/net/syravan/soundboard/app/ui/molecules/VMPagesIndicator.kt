package net.syravan.soundboard.app.ui.molecules

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import net.syravan.soundboard.app.ui.tokens.whiteshades700

@Composable
fun VMPagesIndicator(
    modifier: Modifier = Modifier,
    state: PagerState
) {
    // currentPage is zero-based, so one is added for display: the first of three pages shows
    // "1/3".
    Text(
        text = "${state.currentPage + 1}/${state.pageCount}",
        modifier = modifier,
        color = whiteshades700,
        fontSize = 12.sp,
        textAlign = TextAlign.Center,
        maxLines = 1
    )
}
