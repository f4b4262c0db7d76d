/*
 * Draws the main screen's top bar and picks a portrait or landscape layout from the device's
 * current orientation. Both layouts collect the view model's grid manager state, search state and
 * external source selection as Compose state, so every new value recomposes the bar. Taps and
 * query edits go straight back to the view model or its search view model. While search is active,
 * the logo, soundboard selector and external source switch are hidden so the search field can take
 * their space. isCompact decides where the settings and invite buttons go.
 */
package net.syravan.soundboard.app.ui.screens.main.topbar

import android.content.res.Configuration
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import net.syravan.kmm.usdkwrapper.realtime.VMRealtimeStats
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.atoms.VMSelectOptionButton
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerMode
import net.syravan.soundboard.presentation.soundboards.MainScreenViewModel

@Composable
fun MainScreenTopBar(
    modifier: Modifier = Modifier,
    viewModel: MainScreenViewModel,
    focusRequester: FocusRequester,
    isSearchEnabled: Boolean,
    isCompact: Boolean
) {
    // Reading LocalConfiguration.current during composition means an orientation change recomposes
    // this function and swaps one layout for the other.
    val configuration = LocalConfiguration.current

    // Any orientation other than portrait, including an undefined one, falls through to the
    // landscape layout.
    if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
        MainScreenTopBarPortrait(
            modifier = modifier,
            viewModel = viewModel,
            focusRequester = focusRequester,
            isSearchEnabled = isSearchEnabled,
            isCompact = isCompact
        )
    } else {
        MainScreenTopBarLandscape(
            modifier = modifier,
            viewModel = viewModel,
            focusRequester = focusRequester,
            isSearchEnabled = isSearchEnabled,
            isCompact = isCompact
        )
    }
}

@Composable
private fun MainScreenTopBarPortrait(
    modifier: Modifier = Modifier,
    viewModel: MainScreenViewModel,
    focusRequester: FocusRequester,
    isSearchEnabled: Boolean,
    isCompact: Boolean
) {
    // Each collectAsState keeps its flow subscribed while this composable is in composition, and
    // reads through the delegate trigger recomposition on change.
    val gridManagerState by viewModel.gridManagerState.collectAsState()
    val isSearchActive by viewModel.searchViewModel.searchIsActive.collectAsState()
    val searchQuery by viewModel.searchViewModel.searchQuery.collectAsState()
    val searchPlaceholder by viewModel.searchViewModel.searchPlaceholder.collectAsState()
    val externalSourceSelected by viewModel.externalSourceSelected.collectAsState()

    val selectedSoundboard = gridManagerState.selectedSoundboard
    // With no soundboard selected, the safe call yields null, so isCustom is false and no invite
    // button is drawn.
    val isCustom = selectedSoundboard?.type == VMSoundboard.Type.Custom

    Column(
        modifier = modifier
    ) {
        // The top row collapses vertically while search is active, which lets the search row slide
        // up into its place.
        AnimatedVisibility(
            visible = !isSearchActive,
            enter = expandVertically(),
            exit = shrinkVertically(),
        ) {
            Row(
                modifier = Modifier.padding(vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(modifier = Modifier.width(10.dp))
                if (viewModel.showRealtimeStats) {
                    // The stats flow is collected only inside this branch, so it is subscribed
                    // only while stats replace the logo.
                    val stats by viewModel.realtimeStats.collectAsState()
                    RealtimeStats(stats = stats)
                } else {
                    Image(
                        painter = painterResource(id = R.drawable.ic_logo_vm),
                        contentDescription = null,
                        modifier = Modifier
                            .width(60.dp)
                            .height(22.dp)
                            .offset(y = 2.dp)
                    )
                }
                // The weighted spacer takes all leftover width, pushing the switch to the row's
                // right edge.
                Spacer(modifier = Modifier.weight(1f))
                // The switch does not hold its own checked state. It shows CONTROLLER mode as
                // reported by the grid manager, so a toggle appears only after the view model
                // emits the new mode.
                ExternalSourceSwitch(
                    modifier = Modifier
                        .testTag("ToggleDesktopConnectionButton")
                        .height(40.dp),
                    selectedExternalSource = externalSourceSelected,
                    checked = gridManagerState.mode == GridManagerMode.CONTROLLER,
                    onTitleTap = viewModel::onExternalSourceTitleTap,
                    onSwitch = viewModel::onToggleExternalSourceSwitch,
                )
            }
        }
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier.padding(vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The trailing button appears only while search is active. Tapping it marks the
                // field inactive, and searchIsActive then re-expands the hidden rows.
                SearchBar(
                    modifier = Modifier.weight(1f),
                    showButton = isSearchActive,
                    query = searchQuery,
                    searchPlaceholder = searchPlaceholder,
                    enabled = isSearchEnabled,
                    onButtonTap = { viewModel.searchViewModel.onSearchFieldActiveChange(false) },
                    onQueryChange = viewModel.searchViewModel::onQueryChange,
                    onFocusChange = viewModel.searchViewModel::onSearchFieldActiveChange,
                    focusRequester = focusRequester
                )
                // In non-compact mode the settings button sits beside the search field. In compact
                // mode it moves to the selector row below, so at most one settings button is
                // shown.
                if (!isCompact) {
                    Spacer(modifier = Modifier.width(6.dp))
                    SettingsButton(
                        modifier = Modifier
                            .width(40.dp)
                            .height(40.dp),
                        onTap = viewModel::onSettingsTap
                    )
                }
            }
            Row(verticalAlignment = Alignment.Top) {
                AnimatedVisibility(
                    visible = !isSearchActive,
                    enter = expandVertically(),
                    exit = shrinkVertically()
                ) {
                    // A missing soundboard name becomes an empty label. The 40dp minimum width
                    // keeps the selector tappable even then.
                    VMSelectOptionButton(
                        modifier = Modifier
                            .height(40.dp)
                            .widthIn(min = 40.dp, max = 160.dp),
                        text = gridManagerState.selectedSoundboard?.name ?: "",
                        onTap = viewModel::onSoundboardSelectorTap
                    )
                }
                // Compact extras appear only while search is inactive. The invite button is added
                // only for Custom soundboards.
                if (isCompact && !isSearchActive) {
                    Spacer(modifier = Modifier.weight(1f))
                    if (isCustom) {
                        Spacer(modifier = Modifier.width(6.dp))
                        InviteButton(
                            modifier = Modifier
                                .width(40.dp)
                                .height(40.dp),
                            onTap = viewModel::onInviteTap
                        )
                    }
                    Spacer(modifier = Modifier.width(6.dp))
                    SettingsButton(
                        modifier = Modifier
                            .width(40.dp)
                            .height(40.dp),
                        onTap = viewModel::onSettingsTap
                    )
                }
            }
        }
    }
}

@Composable
private fun RealtimeStats(
    stats: VMRealtimeStats?
) {
    val statsText = buildStatsText(stats)

    // The text is always white, whatever the theme's colours.
    Text(
        modifier = Modifier
            .padding(start = 10.dp),
        text = statsText,
        color = Color.White,
    )
}

/**
 * Missing stats or missing fields fall back to zeros. For example, null gives "RTF 0.00 - AI RTF:
 * 0.00 - D: 0". An audio factor of 0.8734 gives "RTF 0.87".
 */
private fun buildStatsText(stats: VMRealtimeStats?) =
    "RTF ${stats?.averageAudioThreadRealtimeFactor.formatRealtimeFactor()} - " +
            "AI RTF: ${stats?.averageAiThreadRealtimeFactor.formatRealtimeFactor()} - " +
            "D: ${stats?.aiNodeDropouts ?: 0L}"

/**
 * String.format uses the default locale, so in some locales the decimal separator is a comma, for
 * example "0,87".
 */
private fun Double?.formatRealtimeFactor() = "%.2f".format(this ?: 0.0)

@Composable
private fun MainScreenTopBarLandscape(
    modifier: Modifier = Modifier,
    viewModel: MainScreenViewModel,
    focusRequester: FocusRequester,
    isSearchEnabled: Boolean,
    isCompact: Boolean
) {
    val gridManagerState by viewModel.gridManagerState.collectAsState()
    val isSearchActive by viewModel.searchViewModel.searchIsActive.collectAsState()
    val searchQuery by viewModel.searchViewModel.searchQuery.collectAsState()
    val searchPlaceholder by viewModel.searchViewModel.searchPlaceholder.collectAsState()
    val externalSourceSelected by viewModel.externalSourceSelected.collectAsState()

    val selectedSoundboard = gridManagerState.selectedSoundboard
    val isCustom = selectedSoundboard?.type == VMSoundboard.Type.Custom

    // Landscape puts everything in a single row instead of stacked rows.
    Row(
        modifier = modifier.padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The logo and its spacer are removed rather than animated while search is active.
        if (!isSearchActive) {
            Image(
                painter = painterResource(id = R.drawable.ic_logo_vm),
                contentDescription = null,
                modifier = Modifier
                    .width(60.dp)
                    .height(22.dp)
                    .offset(y = 2.dp)
            )
            // This spacer shares leftover width with the search bar's weight of 1. For example,
            // 190dp of free space splits into 90dp here and 100dp for the search bar. Once search
            // starts, the spacer disappears and the bar takes all the free width.
            Spacer(modifier = Modifier.weight(0.9f))
        }
        if (!isSearchActive) {
            // Unlike portrait, there is no minimum width here, so an empty name can shrink the
            // selector below 40dp.
            VMSelectOptionButton(
                modifier = Modifier
                    .height(40.dp)
                    .widthIn(max = 160.dp),
                text = gridManagerState.selectedSoundboard?.name ?: "",
                onTap = viewModel::onSoundboardSelectorTap
            )
            Spacer(modifier = Modifier.width(6.dp))
            // In landscape the invite button needs both a Custom soundboard and compact mode.
            // Otherwise the row goes straight to the switch.
            if (isCustom && isCompact) {
                InviteButton(
                    modifier = Modifier
                        .width(40.dp)
                        .height(40.dp),
                    onTap = viewModel::onInviteTap
                )
                Spacer(modifier = Modifier.width(6.dp))
            }
            ExternalSourceSwitch(
                modifier = Modifier
                    .testTag("ToggleDesktopConnectionButton")
                    .height(40.dp),
                selectedExternalSource = externalSourceSelected,
                checked = gridManagerState.mode == GridManagerMode.CONTROLLER,
                onTitleTap = viewModel::onExternalSourceTitleTap,
                onSwitch = viewModel::onToggleExternalSourceSwitch,
            )
            Spacer(modifier = Modifier.width(6.dp))
        }
        // The close action calls disableSearch before marking the field inactive, whereas the
        // portrait layout only marks it inactive.
        SearchBar(
            modifier = Modifier.weight(1f),
            showButton = isSearchActive,
            query = searchQuery,
            searchPlaceholder = searchPlaceholder,
            enabled = isSearchEnabled,
            onButtonTap = {
                viewModel.searchViewModel.disableSearch()
                viewModel.searchViewModel.onSearchFieldActiveChange(false)
            },
            onQueryChange = viewModel.searchViewModel::onQueryChange,
            onFocusChange = viewModel.searchViewModel::onSearchFieldActiveChange,
            focusRequester = focusRequester
        )
        Spacer(modifier = Modifier.width(6.dp))
        // The settings button is hidden during search whatever isCompact is, leaving the search
        // field and its close button as the only controls.
        if (!isSearchActive) {
            SettingsButton(
                modifier = Modifier
                    .width(40.dp)
                    .height(40.dp),
                onTap = viewModel::onSettingsTap
            )
        }
    }
}
