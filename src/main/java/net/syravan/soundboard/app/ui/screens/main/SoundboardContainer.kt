/*
 * Renders a soundboard as a pull-to-refresh grid whose column count comes from the available width
 * and a user-chosen item scale. Refresh, grid-manager and pro state are read from the view model
 * as Compose state, so each emission recomposes the grid. Voices are laid out first, then sounds,
 * then at most one trailing add cell chosen by the soundboard's add capability. Voice and sound
 * cells forward press, tap and long-press to shared view model handlers; add cells send a tap with
 * null.
 */
package net.syravan.soundboard.app.ui.screens.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import kotlin.math.floor
import net.syravan.soundboard.app.ui.atoms.VMPullToRefreshIndicator
import net.syravan.soundboard.app.ui.screens.main.items.EmptyGridItem
import net.syravan.soundboard.app.ui.screens.main.items.MoreSlotsGridItem
import net.syravan.soundboard.app.ui.screens.main.items.SoundGridItem
import net.syravan.soundboard.app.ui.screens.main.items.VoiceGridItem
import net.syravan.soundboard.app.ui.utils.dpToPx
import net.syravan.soundboard.app.ui.utils.pxToDp
import net.syravan.soundboard.data.usersettings.GridItemSize
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.presentation.soundboards.MainScreenViewModel

@Composable
fun SoundboardContainer(
    modifier: Modifier = Modifier,
    soundboard: VMSoundboard,
    viewModel: MainScreenViewModel,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    gridItemSize: GridItemSize
) {
    val refreshing by viewModel.refreshing.collectAsState()
    // The same remembered state goes to both the box and the indicator, so the indicator follows
    // the same drag.
    val state = rememberPullToRefreshState()
    val gridManagerState by viewModel.gridManagerState.collectAsState()
    val userIsPro by viewModel.userIsPro.collectAsState()

    // The minimum cell width is 100dp times the scale, so a scale of 1.5 asks for cells of at
    // least 150dp.
    val defaultSize = 100.dp
    val itemSize = defaultSize * gridItemSize.scale

    BoxWithConstraints(modifier = modifier) {
        // Subtracting both the start and end padding makes the total independent of the fixed LTR
        // direction. For example, a 392dp maxWidth with 16dp on each side leaves 360dp.
        val availableWidth = maxWidth - contentPadding.calculateStartPadding(LayoutDirection.Ltr) - contentPadding.calculateEndPadding(LayoutDirection.Ltr)
        // Whole columns of at least itemSize fit (never fewer than one), and the cells then share the leftover
        // width. For example, 360dp available with 100dp items gives floor(3.6) = 3 columns of
        // 120dp each.
        val columns = floor(availableWidth / itemSize).coerceAtLeast(1f)
        // Every item receives this width so it can size itself to its column, for example 120dp in
        // the three-column case.
        val gridCellsWidthSize = availableWidth / columns
        // Sound items are padded by 4% of the cell width
        val padding = pxToDp((dpToPx(gridCellsWidthSize) * 0.04).toInt()).dp
        // The grid's scroll state is remembered, so the scroll position survives recomposition
        // when the constraints change.
        val gridState = rememberLazyGridState()

        // The spinner is driven by the view model's refreshing flow, so it stays visible until the
        // view model reports that refreshing is false.
        PullToRefreshBox(
            isRefreshing = refreshing,
            onRefresh = {
                viewModel.dispatchRefresh()
            },
            state = state,
            indicator = { VMPullToRefreshIndicator(refreshing, state) }
        ) {
            // The columns value is already floored and at least one, so converting it to Int loses
            // nothing.
            LazyVerticalGrid(
                columns = GridCells.Fixed(columns.toInt()),
                modifier = Modifier
                    .fillMaxSize()
                ,
                state = gridState,
                contentPadding = contentPadding,
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {

                // Voices take the first grid positions, ahead of every sound.
                items(soundboard.voices.size) { i ->
                    val voice = soundboard.voices[i]
                    // Selection compares ids, but loading uses list membership on the voice
                    // object. A pro-only voice is dimmed for users without pro.
                    VoiceGridItem(
                        Modifier,
                        voice,
                        gridCellsWidthSize,
                        null,
                        isSelected = gridManagerState.selectedVoice?.id == voice.id,
                        isActive = gridManagerState.voiceChangerEnabled,
                        isLoading = gridManagerState.loadingVoices.contains(voice),
                        dimWhenDisabled = voice.attributes.requiresPro && !userIsPro,
                        onPress = viewModel::onGridCellPress,
                        onTap = viewModel::onGridCellTap,
                        onLongPress = viewModel::onGridContextualMenuButtonTap,
                    )
                }

                items(soundboard.sounds.size) { i ->
                    val sound = soundboard.sounds[i]
                    // Here i is the position within the sounds list, not the grid position,
                    // because the voices come first.
                    SoundGridItem(
                        modifier = Modifier.padding(padding),
                        sound = sound,
                        index = i,
                        gridCellsWidthSize,
                        null,
                        onPress = viewModel::onGridCellPress,
                        onTap = viewModel::onGridCellTap,
                        onLongPress = viewModel::onGridContextualMenuButtonTap,
                    )
                }

                // Yes and RequiresPro each add one trailing cell after the sounds; any other value
                // adds none.
                when (soundboard.capabilities.canAddNewSounds) {
                    VMSoundboard.Capabilities.AddNewItemsCapability.Yes -> {
                        item {
                            // Tapping the empty slot calls the same tap handler as a cell, passing
                            // null because there is no existing item.
                            EmptyGridItem(
                                modifier = Modifier.padding(padding),
                                gridCellsWidthSize,
                                onTap = {
                                    viewModel.onGridCellTap(null)
                                }
                            )
                        }
                    }
                    VMSoundboard.Capabilities.AddNewItemsCapability.RequiresPro -> {
                        item {
                            // The pro-gated slot sends the same null tap as the empty slot.
                            MoreSlotsGridItem(
                                modifier = Modifier.padding(padding),
                                gridCellsWidthSize,
                                onTap = {
                                    viewModel.onGridCellTap(null)
                                }
                            )
                        }
                    }
                    else -> { /* This means the soundboard cannot create new items */ }
                }

            }
        }
    }
}
