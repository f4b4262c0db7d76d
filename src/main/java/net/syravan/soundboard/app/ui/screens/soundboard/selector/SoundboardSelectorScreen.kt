/*
 * Shows the list of soundboards the user can pick to save into, with a pull-to-refresh list, a
 * create-soundboard entry at the top and a save button pinned at the bottom. All state comes from
 * StateFlows on SoundboardSelectorScreenViewModel, which the composables collect. Every tap is
 * passed straight back to view model methods (back, refresh, create, select, save), so the view
 * model alone decides what is selected and when saving is allowed. While the view model's
 * showLogin flow is true, only the app bar and whatever ScreenComp draws are shown, and the list
 * is left out.
 */
package net.syravan.soundboard.app.ui.screens.soundboard.selector

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.atoms.VMPullToRefreshIndicator
import net.syravan.soundboard.app.ui.molecules.AddButton
import net.syravan.soundboard.app.ui.molecules.AppBarButton
import net.syravan.soundboard.app.ui.molecules.VMAppBar
import net.syravan.soundboard.app.ui.navigation.ScreenComp
import net.syravan.soundboard.app.ui.organisms.RoundedCornersTextButton
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.app.ui.tokens.gray700
import net.syravan.soundboard.app.ui.tokens.neutralMain
import net.syravan.soundboard.app.ui.tokens.whiteshades500
import net.syravan.soundboard.app.ui.tokens.whiteshades800
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.presentation.common.flow.CStateFlow
import net.syravan.soundboard.presentation.soundboards.SoundboardSelectorScreenViewModel
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Entry composable for the screen. By default it gets the view model from Koin and passes
 * navRequest as a construction parameter, so the view model can read the request that opened this
 * screen.
 */
@Composable
fun SoundboardSelectorScreen(
    navRequest: NavigationRequest<*>,
    model: SoundboardSelectorScreenViewModel = koinViewModel { parametersOf(navRequest) }
) {
    // Collected here so the whole screen recomposes when login state flips, and the list appears
    // or disappears as a result.
    val showLogin by model.showLogin.collectAsState()
    Column(
        Modifier
            .background(gray700)
            .fillMaxSize()
            .padding(top = 19.dp, bottom = 19.dp)
    ) {
        // Close does not navigate by itself; it hands back handling to the view model through
        // dispatchOnBack.
        VMAppBar(
            title = Lokalise.selectSoundboardSaveTitle,
            leadingButtons = listOf(AppBarButton.Close),
            leadingButtonAction = { model.dispatchOnBack() }
        )
        // The list is composed only inside ScreenComp and only while showLogin is false, so its
        // flows are not collected during login.
        ScreenComp(viewModel = model) {
            if (!showLogin) {
                SoundboardSelectorComp(model)
            }
        }
    }
}

/**
 * Opt-in is needed because PullToRefreshBox and rememberPullToRefreshState are experimental
 * Material 3 APIs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SoundboardSelectorComp(viewModel: SoundboardSelectorScreenViewModel) {
    val isRefreshing by viewModel.refreshing.collectAsState()
    val buttonEnabled by viewModel.saveButtonEnabled.collectAsState()
    // One remembered state object goes to both the box and the custom indicator, so the indicator
    // follows the same pull progress the box tracks.
    val pullRefresshState = rememberPullToRefreshState()
    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = viewModel::dispatchRefresh,
        state = pullRefresshState,
        indicator = {
            VMPullToRefreshIndicator(isRefreshing, pullRefresshState)
        }
    ) {
        // selectedSoundImageUrl is null on this screen, so soundboardImage always returns the
        // board's own imageUrl here. The bottom padding of 64 dp equals the button's 48 dp height
        // plus its 16 dp bottom padding, so the last row can scroll clear of the button.
        SoundboardsListComp(
            modifier = Modifier.fillMaxSize(),
            soundboards = viewModel.soundboards,
            selectedSoundboards = viewModel.selectedSoundboards,
            selectedSoundImageUrl = null,
            justCreatedSoundboardIdFlow = viewModel.justCreatedSoundboardId,
            onSelectCreateSoundboard = viewModel::onSelectCreateSoundboard,
            onSelectSoundboard = viewModel::selectSoundboard,
            topPadding = 24.dp,
            bottomPadding = 64.dp
        )
        // Declared after the list inside the same box, so it is drawn on top of the list and stays
        // at the bottom edge.
        RoundedCornersTextButton(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .padding(bottom = 16.dp)
                .padding(horizontal = 16.dp)
                .height(48.dp),
            text = Lokalise.selectSoundboardSaveButton,
            enabled = buttonEnabled,
            onTap = viewModel::onSaveTap,
        )
    }
}

/**
 * Takes the flows rather than their values and collects them itself, so changes to the list or
 * selection recompose from here down.
 */
@Composable
private fun SoundboardsListComp(
    modifier: Modifier = Modifier,
    soundboards: CStateFlow<List<VMSoundboard>>,
    selectedSoundboards: CStateFlow<List<VMSoundboard>>,
    selectedSoundImageUrl: String?,
    justCreatedSoundboardIdFlow: CStateFlow<String?>,
    onSelectCreateSoundboard: () -> Unit,
    onSelectSoundboard: (soundboard: VMSoundboard) -> Unit,
    topPadding: Dp = 0.dp,
    bottomPadding: Dp = 16.dp,
) {
    val soundboardList by soundboards.collectAsState()
    // Each row checks membership with List.contains against this list, which compares by
    // VMSoundboard equality and scans the whole selected list for every row.
    val selected by selectedSoundboards.collectAsState()
    val listState = rememberLazyListState()
    Column(
        modifier
            .fillMaxSize()
            .background(gray700)
            .wrapContentSize(Alignment.TopCenter)
    ) {
        LazyColumn(
            state = listState,
            contentPadding = PaddingValues(
                start = 16.dp,
                end = 16.dp,
                top = topPadding,
                bottom = bottomPadding
            ),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The create entry is always the first item and is shown even when soundboardList is
            // empty.
            item { CreateSoundboardCard(onSelectCreateSoundboard) }
            items(soundboardList) { soundboard ->
                Box {
                    SoundboardCard(
                        soundboard = soundboard,
                        selected = soundboard in selected,
                        selectedSoundImageUrl = selectedSoundImageUrl,
                        justCreatedSoundboardIdFlow = justCreatedSoundboardIdFlow,
                        onSelect = { onSelectSoundboard(soundboard) }
                    )
                }

            }
        }
    }
}

/**
 * Both a tap on the whole row and a tap on the AddButton call the same onClick.
 */
@Composable
private fun CreateSoundboardCard(onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .padding(8.dp)
            .fillMaxWidth()
            .clickable { onClick() },
        verticalAlignment = Alignment.CenterVertically
    ) {
        AddButton(modifier = Modifier.size(64.dp), onTap = { onClick() })
        Spacer(Modifier.width(16.dp))
        Text(
            text = Lokalise.selectSoundboardCreateButton,
            modifier = Modifier.fillMaxWidth(),
            style = VMTextStyle.body1.style,
            color = neutralMain,
            textAlign = TextAlign.Left,
            maxLines = 1,
        )
    }
}

/**
 * Each card collects the just-created id itself, so a change in that id recomposes the cards
 * without recomposing the list.
 */
@Composable
private fun SoundboardCard(
    soundboard: VMSoundboard,
    selected: Boolean,
    selectedSoundImageUrl: String?,
    justCreatedSoundboardIdFlow: CStateFlow<String?>,
    onSelect: (soundboard: VMSoundboard) -> Unit,
) {
    val justCreatedSoundboardId by justCreatedSoundboardIdFlow.collectAsState()
    Row(
        modifier = Modifier
            .padding(8.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When soundboardImage gives null, a bundled empty-soundboard drawable is loaded instead,
        // so a board with no image still shows a picture.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(
                    soundboardImage(
                        soundboard,
                        justCreatedSoundboardId,
                        selectedSoundImageUrl
                    ) ?: R.drawable.empty_soundboard
                )
                .crossfade(true)
                .diskCachePolicy(CachePolicy.ENABLED)
                .build(),
            contentDescription = "",
            modifier = Modifier
                .size(64.dp)
                .clip(RoundedCornerShape(16.dp)),
            contentScale = ContentScale.Crop,
        )
        Text(
            text = soundboard.name,
            modifier = Modifier
                .padding(horizontal = 16.dp),
            style = VMTextStyle.body1.style,
            color = whiteshades800,
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The weighted spacer takes up the leftover width, pushing the checkbox to the end of the
        // row whatever the name's length.
        Spacer(Modifier.weight(1f))
        // The new checked value is ignored; each tap calls onSelect, and the checkbox shows
        // whatever the view model's selected list says on the next recomposition.
        Checkbox(
            checked = selected,
            onCheckedChange = { onSelect(soundboard) },
            colors = CheckboxDefaults.colors(
                uncheckedColor = whiteshades500,
            )
        )
        Spacer(Modifier.width(16.dp))
    }
}

/**
 * Chooses the image to show for one board. The override is used only when both a just-created id
 * and a selected sound image are given and the board's id matches. For example, with id "b2" just
 * created and an image url, board "b2" shows that url while board "b1" keeps its own imageUrl. If
 * either argument is null, every board shows its own imageUrl, which may itself be null.
 */
private fun soundboardImage(
    soundboard: VMSoundboard,
    justCreatedSoundBoardId: String?,
    selectedSoundImageUrl: String?
): String? = if (justCreatedSoundBoardId != null && selectedSoundImageUrl != null) {
    if (soundboard.id == justCreatedSoundBoardId)
        selectedSoundImageUrl
    else soundboard.imageUrl
} else soundboard.imageUrl
