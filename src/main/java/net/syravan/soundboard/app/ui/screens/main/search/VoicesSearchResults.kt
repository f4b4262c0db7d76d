/*
 * Shows voice search results as a grid whose column count comes from the width it is given. The
 * width left after the horizontal content padding is divided into as many columns as fit at the
 * minimum item width, and each item gets an equal share of that width. Each item is then marked as
 * selected, loading or locked from the caller's state.
 */
package net.syravan.soundboard.app.ui.screens.main.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import kotlin.math.floor
import net.syravan.soundboard.app.ui.screens.main.items.VoiceGridItem
import net.syravan.soundboard.domain.models.voice.VMVoice

@Composable
fun VoicesSearchResults(
    contentPadding: PaddingValues,
    minItemWidth: Dp,
    searchResultVoices: List<VMVoice>,
    selectedVoice: VMVoice?,
    voiceChangerEnabled: Boolean,
    userIsPro: Boolean,
    loadingVoices: List<VMVoice>,
    onPress: ((voice: VMVoice) -> Unit)? = null,
    onTap: ((voice: VMVoice) -> Unit)? = null,
    onLongPress: ((voice: VMVoice) -> Unit)? = null
) {
    // Remembered so that scroll position survives recompositions of this composable.
    val lazyGridState = rememberLazyGridState()
    BoxWithConstraints(
        modifier = Modifier
    ) {
        // Only the horizontal padding is taken out, because the grid applies the same padding
        // inside itself.
        val availableWidth = maxWidth - contentPadding.calculateStartPadding(LayoutDirection.Ltr) -
                contentPadding.calculateEndPadding(LayoutDirection.Ltr)

        // As many columns as fit at the minimum width, but never fewer than one
        val columnsCount = floor(availableWidth / minItemWidth).toInt().coerceAtLeast(1)

        // For example, 400dp with 16dp padding on each side leaves 368dp; with a 110dp minimum
        // that gives 3 columns, each about 122.7dp wide.
        val columnWidth = availableWidth / columnsCount

        Box(
            modifier = Modifier
        ) {
            LazyVerticalGrid(
                columns = GridCells.Fixed(columnsCount),
                modifier = Modifier
                    .fillMaxSize(),
                state = lazyGridState,
                contentPadding = contentPadding,
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                items(searchResultVoices.size) { index ->
                    val itemVoice = searchResultVoices[index]

                    // Matched by id, so another instance with the same id still shows as selected.
                    val itemSelected = selectedVoice?.id == itemVoice.id

                    // Locked items are only dimmed; they still receive all three callbacks.
                    val itemLocked = itemVoice.attributes.requiresPro && !userIsPro

                    // Uses the model's equality rather than the id comparison used for selection.
                    val isLoading = loadingVoices.contains(itemVoice)

                    VoiceGridItem(
                        voice = itemVoice,
                        itemWidth = columnWidth,
                        isSelected = itemSelected,
                        isActive = voiceChangerEnabled,
                        isLoading = isLoading,
                        dimWhenDisabled = itemLocked,
                        onPress = onPress,
                        onTap = onTap,
                        onLongPress = onLongPress
                    )
                }
            }
        }
    }
}
