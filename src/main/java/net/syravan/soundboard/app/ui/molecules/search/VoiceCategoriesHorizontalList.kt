/*
 * Shows a fixed-height, horizontally scrolling row of category tags and highlights the one equal
 * to the selected category. Selection state stays with the caller: a tap only reports the category
 * through the callback.
 */
package net.syravan.soundboard.app.ui.molecules.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.syravan.soundboard.app.ui.molecules.TagItem
import net.syravan.soundboard.domain.models.syravan.VoiceCategory
import net.syravan.soundboard.domain.models.syravan.formattedName

@Composable
fun VoiceCategoriesHorizontalList(
    voiceCategories: List<VoiceCategory>,
    selectedCategory: VoiceCategory,
    onCategoryTap: (VoiceCategory) -> Unit
) = LazyRow(
    modifier = Modifier
        .fillMaxWidth()
        .height(32.dp),
    state = rememberLazyListState(),
    contentPadding = PaddingValues(horizontal = 16.dp),
    horizontalArrangement = Arrangement.spacedBy(8.dp)
) {
    // Items are created by index with no keys, so each row position simply shows whichever
    // category is at that index in the list.
    items(voiceCategories.size) { index ->
        val category = voiceCategories[index]
        // The tap lambda is remembered per callback and category, so TagItem gets the same
        // instance across recompositions. Selection uses equality, so every entry equal to the
        // selected category is highlighted.
        TagItem(
            title = category.formattedName,
            isAnimated = false,
            onTap = remember(onCategoryTap, category) { { onCategoryTap(category) } },
            isSelected = selectedCategory == category
        )
    }
}
