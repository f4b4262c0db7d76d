/*
 * Renders a horizontally scrolling row of category tags and highlights the one equal to the
 * selected category. Taps are passed to the caller, who owns the selection and must pass a new one
 * back for the highlight to move.
 */
package net.syravan.soundboard.app.ui.molecules.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.syravan.soundboard.app.ui.molecules.TagItem
import net.syravan.soundboard.domain.models.tuna.TunaSoundCategory
import net.syravan.soundboard.domain.models.tuna.formattedName

@Composable
fun SoundCategoriesHorizontalList(
    tunaCategories: List<TunaSoundCategory>,
    selectedCategory: TunaSoundCategory,
    onCategoryTap: (category: TunaSoundCategory) -> Unit
) {
    // The scroll state is remembered, so the scroll position survives recomposition; tags sit 8dp
    // apart with 16dp padding at both ends.
    LazyRow(
        modifier =  Modifier
            .fillMaxWidth()
            .height(32.dp),
        state = rememberLazyListState(),
        contentPadding = PaddingValues(start = 16.dp, end = 16.dp),
        reverseLayout = false,
        horizontalArrangement =  Arrangement.spacedBy(8.dp)
    ) {
        // Selection is checked by equality, so every list entry equal to the selected category is
        // highlighted.
        items(tunaCategories) { category ->
            TagItem(
                title = category.formattedName,
                isAnimated = false,
                isSelected = selectedCategory == category,
                onTap = { onCategoryTap(category) }
            )
        }
    }
}
