/*
 * Builds the search screen, which has a source selector, a category strip for the chosen source,
 * the result grid for that source and two bottom bars that slide up from below. State comes from
 * the search view model and the main screen view model through collectAsState, so each new
 * emission recomposes the parts that read it. Taps go back to those view models as method
 * references. The selected source picks which grid fades in and which category strip SearchFilters
 * shows. Together with the selected item, it also decides which bottom bar is raised.
 */
package net.syravan.soundboard.app.ui.screens.main.search

import android.content.res.Configuration
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateIntOffsetAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import net.syravan.soundboard.app.ui.molecules.TagItem
import net.syravan.soundboard.app.ui.molecules.search.SoundCategoriesHorizontalList
import net.syravan.soundboard.app.ui.molecules.search.VoiceCategoriesHorizontalList
import net.syravan.soundboard.app.ui.screens.main.bottomBarBottomMargin
import net.syravan.soundboard.app.ui.screens.main.bottombars.SearchSoundsBottomBar
import net.syravan.soundboard.app.ui.screens.main.bottombars.SearchVoicesBottomBar
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralDeep
import net.syravan.soundboard.data.usersettings.GridItemSize
import net.syravan.soundboard.presentation.soundboards.MainScreenViewModel
import net.syravan.soundboard.presentation.soundboards.models.search.MainSoundboardSearchSource

/**
 * Both bottom bars get this height, and it is also the hidden offset in pixels, so a hidden bar is
 * pushed down by exactly its own height and sits just past the bottom edge of the Box.
 */
val searchBottomBarHeight = 84.dp

@Composable
fun MainSoundboardSearch(
    viewModel: MainScreenViewModel,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    gridItemSize: GridItemSize
) {

    val searchViewModel = viewModel.searchViewModel

    // Grid cells grow with the user's grid size setting; for example, a scale of 1.5 gives a
    // minimum width of 150.dp.
    val minBoxWidth = 100.dp * gridItemSize.scale

    val searchResultSounds by searchViewModel.gridSounds.collectAsState()
    val searchResultVoices by searchViewModel.gridVoices.collectAsState()
    val soundsPlaying by viewModel.soundsPlaying.collectAsState()
    val addSoundButtonAvailable by viewModel.searchViewModel.addSoundButtonAvailable.collectAsState()
    val selectedSoundItem by searchViewModel.selectedSoundItem.collectAsState()
    val selectedVoiceItem by searchViewModel.selectedVoiceItem.collectAsState()
    val selectedSearchSource by searchViewModel.selectedSearchSource.collectAsState()
    // These two stay as State objects and are read through .value only where the voices grid is
    // built.
    val gridState = viewModel.gridManagerState.collectAsState()
    val userIsPro = viewModel.userIsPro.collectAsState()

    // Bottom bars stay below the screen until an item of the active source is selected
    val hiddenOffsetY = with(LocalDensity.current){ searchBottomBarHeight.toPx().roundToInt() }
    // The negative value lifts a shown bar above the bottom of the Box by bottomBarBottomMargin,
    // while the hidden value moves it down by the full bar height.
    val shownOffsetY = with(LocalDensity.current){ -bottomBarBottomMargin.toPx().roundToInt() }
    // The bar needs both conditions to show. If a sound is selected but the source is Voices, the
    // target is the hidden offset, so switching source slides the sound bar out while the
    // selection itself is kept.
    val soundsOffset by animateIntOffsetAsState(
        targetValue = if (selectedSoundItem != null && selectedSearchSource == MainSoundboardSearchSource.Sounds){
            IntOffset(0, shownOffsetY)
        } else {
            IntOffset(0, hiddenOffsetY)
        },
        label = "offset"
    )
    // Works the same way for the voices bar, keyed on selectedVoiceItem and the Voices source.
    val voiceOffset by animateIntOffsetAsState(
        targetValue = if (selectedVoiceItem != null && selectedSearchSource == MainSoundboardSearchSource.Voices){
            IntOffset(0, shownOffsetY)
        } else {
            IntOffset(0, hiddenOffsetY)
        },
        label = "offset"
    )

    // The Box lets the bars overlay the column. They are declared after the Column, so they draw
    // on top of the results.
    Box {

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colorSurfaceNeutralDeep),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            val configuration = LocalConfiguration.current
            // Orientation is read from the current configuration, so a rotation recomposes this
            // branch.
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {

                // Passing true adds the spacer between the selector and the category strip, which
                // suits the stacked Column layout.
                SearchFilters(viewModel = viewModel, selectedSearchSource = selectedSearchSource, true)

            } else {
                // In landscape, the selector and category strip are emitted into this Row, so they
                // sit side by side instead of stacked.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    SearchFilters(viewModel = viewModel, selectedSearchSource = selectedSearchSource, false)
                }
            }

            Spacer(modifier = Modifier.height(8.dp))

            // Each grid fades in or out on its own, so the grid for the other source leaves the
            // layout once its fade-out ends.
            AnimatedVisibility(
                visible = (selectedSearchSource == MainSoundboardSearchSource.Sounds),
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // The sounds grid also reports reaching the end of its scroll to the search view
                // model through onScrollEnd.
                SoundsSearchResults(
                    contentPadding = contentPadding,
                    minItemWidth = minBoxWidth,
                    searchResultSounds = searchResultSounds,
                    onTap = searchViewModel::onGridCellTap,
                    onScrollEnd = searchViewModel::onScrollEnd
                )
            }

            AnimatedVisibility(
                visible = (selectedSearchSource == MainSoundboardSearchSource.Voices),
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // Besides the results, the voices grid gets the selected voice, the voice changer
                // flag and the loading flag from the grid manager state, plus the user's pro
                // status.
                VoicesSearchResults(
                    contentPadding = contentPadding,
                    minItemWidth = minBoxWidth,
                    searchResultVoices = searchResultVoices,
                    selectedVoice = gridState.value.selectedVoice,
                    voiceChangerEnabled = gridState.value.voiceChangerEnabled,
                    userIsPro = userIsPro.value,
                    loadingVoices = gridState.value.loadingVoices,
                    onTap = searchViewModel::onGridCellTap
                )
            }
        }

        // Because the animated offset is read inside the offset lambda, each animation frame only
        // re-places the bar instead of recomposing this screen.
        SearchSoundsBottomBar(
            modifier = Modifier
                .height(searchBottomBarHeight)
                .align(Alignment.BottomCenter)
                .offset { soundsOffset },
            item = selectedSoundItem,
            playingCount = soundsPlaying,
            showAddButton = addSoundButtonAvailable,
            onStopTap = viewModel::onStopAllSoundsButtonTap,
            onShareTap = searchViewModel::onShareButtonTap,
            onAddTap = searchViewModel::onAddSoundToSoundboardButtonTap
        )

        // Passes the voice of the selected item, or null when no voice item is selected.
        SearchVoicesBottomBar(
            modifier = Modifier
                .height(searchBottomBarHeight)
                .align(Alignment.BottomCenter)
                .offset { voiceOffset },
            selectedVoiceItem?.voice,
            onAddToSoundboardButtonTap = searchViewModel::onAddVoiceToSoundboardButtonTap
        )
    }
}

/**
 * Emits the source selector and then the category strip for the selected source straight into the
 * caller's layout scope, so the caller decides whether they stack or sit in a row. The spacer
 * between them appears only when portraitMode is true. The category flows are collected only
 * inside the branch for the active source, so switching source changes which pair of flows this
 * composable observes.
 */
@Composable
fun SearchFilters(
    viewModel: MainScreenViewModel,
    selectedSearchSource: MainSoundboardSearchSource,
    portraitMode: Boolean = (LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT)
) {

    val searchViewModel = viewModel.searchViewModel

    SearchSourceSelector(
        selectedSource = selectedSearchSource,
        onSourceTap = searchViewModel::onSearchSourceSelectorTap
    )

    if (portraitMode){
        Spacer(modifier = Modifier.height(8.dp))
    }

    // The when covers both sources, and each branch collects its own category list and selected
    // category.
    when(selectedSearchSource){
        MainSoundboardSearchSource.Sounds -> {
            val categories by searchViewModel.soundCategoriesList.collectAsState()
            val selectedCategory by searchViewModel.selectedSoundCategory.collectAsState()
            SoundCategoriesHorizontalList(
                tunaCategories = categories,
                selectedCategory = selectedCategory,
                onCategoryTap = searchViewModel::onSoundCategoryTap
            )
        }
        MainSoundboardSearchSource.Voices -> {
            val categories by searchViewModel.voiceCategoriesList.collectAsState()
            val selectedCategory by searchViewModel.selectedVoiceCategory.collectAsState()
            VoiceCategoriesHorizontalList(
                voiceCategories = categories,
                selectedCategory = selectedCategory,
                onCategoryTap = searchViewModel::onVoiceCategoryTap
            )
        }
    }
}

/**
 * Shows one TagItem per search source in a 32.dp-high scrolling row. A tap only reports the source
 * through onSourceTap; the highlight follows selectedSource, so it moves only after the caller
 * passes the new value back in.
 */
@Composable
fun SearchSourceSelector(
    selectedSource: MainSoundboardSearchSource,
    onSourceTap: (MainSoundboardSearchSource) -> Unit
){
    LazyRow(modifier = Modifier.height(32.dp),
        state = rememberLazyListState(),
        contentPadding = PaddingValues(start = 16.dp,
            end = 16.dp,
        ),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {

        // Items come from entries, so the tags appear in the declaration order of
        // MainSoundboardSearchSource, and each tag's label key comes from geTitleKey.
        items(MainSoundboardSearchSource.entries) { source ->
            TagItem(
                Modifier,
                source.geTitleKey(),
                false,
                isSelected = (selectedSource == source),
                onTap = { onSourceTap(source) }
            )
        }
    }
}
