/*
 * Builds the soundboard main screen from the state flows of MainScreenViewModel. MainScreen
 * collects one boolean flow per sheet and composes a sheet whenever its flag is true. Every
 * sheet's dismiss goes to onBottomSheetCollapsed, and its other actions go back to view model
 * methods. MainScreenContainer stacks, in drawing order, the background animations, the top bar, a
 * cross-fade between the soundboard pager and the search grid, and two bottom bars that slide in
 * or out by grid mode. GridPagerContainer reports page swipes to onSoundboardSelected, the same
 * handler the selector sheet uses, so selection always goes back through gridManagerState. The
 * top-level Dp values keep padding and bar offsets consistent.
 */
package net.syravan.soundboard.app.ui.screens.main

import android.content.res.Configuration
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.animateIntOffsetAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.atoms.VMHorizontalPager
import net.syravan.soundboard.app.ui.navigation.ScreenComp
import net.syravan.soundboard.app.ui.screens.main.animations.FiniteLoopLottieAnimation
import net.syravan.soundboard.app.ui.screens.main.animations.PlayOnceLottieAnimation
import net.syravan.soundboard.app.ui.screens.main.bottombars.ControllerBottomBar
import net.syravan.soundboard.app.ui.screens.main.bottombars.SoundboardBottomBar
import net.syravan.soundboard.app.ui.screens.main.search.MainSoundboardSearch
import net.syravan.soundboard.app.ui.screens.main.sheets.AddSoundSheet
import net.syravan.soundboard.app.ui.screens.main.sheets.AudioSettingsSheet
import net.syravan.soundboard.app.ui.screens.main.sheets.EditSoundboardSheet
import net.syravan.soundboard.app.ui.screens.main.sheets.ExternalSourceSheet
import net.syravan.soundboard.app.ui.screens.main.sheets.GridSizeSheet
import net.syravan.soundboard.app.ui.screens.main.sheets.InviteToSoundboardSheet
import net.syravan.soundboard.app.ui.screens.main.sheets.MicRecordingSheet
import net.syravan.soundboard.app.ui.screens.main.sheets.SettingSheet
import net.syravan.soundboard.app.ui.screens.main.sheets.SoundOptionsSheet
import net.syravan.soundboard.app.ui.screens.main.sheets.SoundboardSelectorSheet
import net.syravan.soundboard.app.ui.screens.main.sheets.VMKeyOnboardingSheet
import net.syravan.soundboard.app.ui.screens.main.sheets.VoiceSelectorSheet
import net.syravan.soundboard.app.ui.screens.main.topbar.MainScreenTopBar
import net.syravan.soundboard.app.ui.tokens.colorSurfaceNeutralDeep
import net.syravan.soundboard.data.usersettings.GridItemSize
import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerMode
import net.syravan.soundboard.presentation.soundboards.MainScreenViewModel
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Root composable of the screen. The default view model comes from Koin with navRequest as its
 * creation parameter, so the navigation request reaches the view model before any state is read.
 */
@Composable
fun MainScreen(
    navRequest: NavigationRequest<*>,
    viewModel: MainScreenViewModel = koinViewModel(
        parameters = { parametersOf(navRequest) }
    )
) {
    // Each collectAsState below subscribes to one flow of the view model, and a new emission
    // recomposes this function. Flags are read here, outside ScreenComp, so the sheet checks
    // further down see the latest values.
    val gridManagerState by viewModel.gridManagerState.collectAsState()

    val sessionExists by viewModel.sessionExists.collectAsState()

    val gridSizeSelected by viewModel.gridSizeSelected.collectAsState()

    // Each sheet flag is checked on its own here. Nothing in this function stops two sheets from
    // being composed at once, so keeping them exclusive is the view model's job.
    val showSoundboardsSelectorSheet by viewModel.showSoundboardsSelectorSheet.collectAsState()
    val showSettingsSheet by viewModel.showSettingsSheet.collectAsState()
    val showInviteSheet by viewModel.showInviteSheet.collectAsState()
    val showGridItemSizeSheet by viewModel.showGridItemSizeSheet.collectAsState()
    val showMicRecordingSheet by viewModel.showMicRecordingSheet.collectAsState()
    val showSoundOptionsSheet by viewModel.showSoundOptionsSheet.collectAsState()

    val showAddSoundSheet by viewModel.showAddSoundSheet.collectAsState()

    val showingOptionsOfSound by viewModel.showingOptionsOfSound.collectAsState()

    val showVoiceSelectorSheet by viewModel.showVoiceSelectorSheet.collectAsState()

    val showExternalSourceSheet by viewModel.showExternalSourceSheet.collectAsState()

    val showVMKeyOnboardingSheet by viewModel.showVMKeyOnboardingSheet.collectAsState()

    val voiceSelectorVoices by viewModel.voiceSelectorVoices.collectAsState()
    val userIsPro by viewModel.userIsPro.collectAsState()
    val showNoHeadphonesMessage by viewModel.showNoHeadphonesMessage.collectAsState()

    val externalSourceSelected by viewModel.externalSourceSelected.collectAsState()

    val showSoundboardEditionSheet by viewModel.showEditSoundboardSheet.collectAsState()
   
    val showAudioSettingsSheet by viewModel.showAudioSettingsSheet.collectAsState()
    // Collected on every composition, but it only reaches the voice selector when
    // viewModel.showRealtimeStats is true.
    val realtimeStats by viewModel.realtimeStats.collectAsState()

    ScreenComp(viewModel) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colorSurfaceNeutralDeep),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            /**
             * Main screen container
             */
            MainScreenContainer(viewModel)
        }

        // A null soundboard list becomes an empty list, so the sheet still opens with no entries.
        // Creating a soundboard is offered only in PREPARE mode.
        if (showSoundboardsSelectorSheet) {
            val soundboards = gridManagerState.soundboards.orEmpty()
            val isPrepareMode = gridManagerState.mode == GridManagerMode.PREPARE

            SoundboardSelectorSheet(
                soundboards = soundboards,
                canCreateSoundboard = isPrepareMode,
                onDismiss = viewModel::onBottomSheetCollapsed,
                onTapSoundboard = viewModel::onSoundboardSelected,
                onEditSoundboard = viewModel::onEditSoundboardSelected,
                onDeleteSoundboard = viewModel::onDeleteSoundboardSelected,
                onCreateSoundboardTap = viewModel::onCreateSoundboardSelected
            )
        }

        if (showSettingsSheet) {
            // The VM-for-PC option is shown in every mode except CONTROLLER. The dev menu option
            // depends only on the build environment, not on view model state.
            SettingSheet(
                sessionExists = sessionExists,
                showVMForPCOption = gridManagerState.mode != GridManagerMode.CONTROLLER,
                showDevMenuOption = VMBuildConfig.ENVIRONMENT.devMenuAvailable,
                onDismiss = viewModel::onBottomSheetCollapsed,
                onAudioSettingsSelected = viewModel::onAudioSettingsSelected,
                onDevMenuSelected = viewModel::onDevMenuSelected,
                onLoginSelected = viewModel::onSettingsLoginSelected,
                onGridSizeSelected = viewModel::onSettingsGridSizeSelected,
                onFeedbackSelected = viewModel::onGiveFeedbackSelected,
                onAboutSelected = viewModel::onSettingsAboutSelected,
                onExternalSourceSelected = viewModel::onExternalSourceTitleTap
            )
        }

        // The sheet needs a selected soundboard as well as the flag, so a true flag with no
        // selection shows nothing. A delegated property can't be smart-cast, so the !! below
        // repeats the null check made here.
        if (showInviteSheet && gridManagerState.selectedSoundboard != null) {
            InviteToSoundboardSheet(
                mainViewModel = viewModel,
                soundboard = gridManagerState.selectedSoundboard!!,
                onDismiss = viewModel::onBottomSheetCollapsed
            )
        }

        // Choosing a size goes to onGridSizeSelected, which stores it and closes the sheet.
        if (showGridItemSizeSheet) {
            GridSizeSheet(
                onSizeSelected = viewModel::onGridSizeSelected,
                currentSizeSelected = gridSizeSelected,
                onDismiss = viewModel::onBottomSheetCollapsed
            )
        }

        // Uses the same child recording view model as the bottom bar's record button, so recording
        // state is shared between the sheet and the bar.
        if (showMicRecordingSheet) {
            MicRecordingSheet(
                viewModel = viewModel.mainScreenRecordingViewModel,
                onDismiss = viewModel::onBottomSheetCollapsed
            )
        }

        // Same guard as the invite sheet: the flag alone is not enough, and the sound whose
        // options are shown must be non-null for the !! below to hold.
        if (showSoundOptionsSheet && showingOptionsOfSound != null) {
            SoundOptionsSheet(
                sound = showingOptionsOfSound!!,
                onEditSoundButtonTap = viewModel::onEditSoundButtonTap,
                onDeleteButtonTap = viewModel::onDeleteSoundButtonTap,
                onCopyToAnotherSoundboardButtonTap = viewModel::onCopySoundToAnotherSoundboardButtonTap,
                onShareSoundButtonTap = viewModel::onShareSoundButtonTap,
                onDismiss = viewModel::onBottomSheetCollapsed
            )
        }

        if (showAddSoundSheet) {
            AddSoundSheet(
                onMicRecordingTap = { viewModel.onMicRecordingTap() },
                onSearchSoundsButtonTap = viewModel::onAddSearchOptionTap,
                onImportFileButtonTap = viewModel::onImportFileButtonTap,
                onDismiss = viewModel::onBottomSheetCollapsed
            )
        }

        // Voice tiles here always use GridItemSize.Medium, whatever size the user chose for the
        // sound grid. Stats are passed as null unless showRealtimeStats is true.
        if (showVoiceSelectorSheet) {
            VoiceSelectorSheet(
                gridManagerState = gridManagerState,
                voicesList = voiceSelectorVoices,
                sessionExists = sessionExists,
                userIsPro = userIsPro,
                showNoHeadphonesMessage = showNoHeadphonesMessage,
                onVoiceSelection = { voice -> viewModel.onGridVoiceTap(voice) },
                gridItemSize = GridItemSize.Medium,
                stats = if (viewModel.showRealtimeStats) realtimeStats else null,
                onDismiss = viewModel::onBottomSheetCollapsed,
                onLoginButtonTap = viewModel::onVoiceSelectorLoginSelected
            )
        }

        if (showExternalSourceSheet) {
            // The unnamed lambda fills the third parameter (onHowToUseButtonTap) by position and
            // does nothing. Reordering the named arguments before it would change which parameter
            // it binds to.
            ExternalSourceSheet(
                externalSourceSelected = externalSourceSelected,
                onExternalSourceSelected = viewModel::onExternalSourceSelected,
                // no-op callback
                {},
                onDismiss = viewModel::onBottomSheetCollapsed,
                onGetVMKeyTap = viewModel::onGetVMKeyButtonTap,
                onDownloadButtonTap = viewModel::onDownloadControllerButtonTap,
                onUseControllerButtonTap = viewModel::onControllerButtonTap
            )
        }

        // Gets the whole view model, not a child one, so edits act directly on the main screen's
        // state.
        if (showSoundboardEditionSheet) {
            EditSoundboardSheet(
                viewModel = viewModel,
                onDismiss = viewModel::onBottomSheetCollapsed
            )
        }

        if (showAudioSettingsSheet) {
            AudioSettingsSheet(
                viewModel = viewModel.audioSettingsViewModel,
                onDismiss = viewModel::onBottomSheetCollapsed
            )
        }

        // The how-to video URL is read as a plain property when the sheet is composed.
        if (showVMKeyOnboardingSheet) {
            VMKeyOnboardingSheet(
                howtoVideoUrl = viewModel.vmKeyHowToVideoUrl,
                onDismiss = viewModel::onBottomSheetCollapsed,
                onHowToVideoTap = viewModel::onVMKeyHowToVideoTap
            )
        }
    }
}

/**
 * Lays out everything except the sheets. It returns before drawing anything while no soundboard is
 * selected, which also skips creating the offset animations below. Because animate*AsState starts
 * at its first target, the bars appear in place without sliding the first time a soundboard is
 * selected.
 */
@Composable
fun MainScreenContainer(
    viewModel: MainScreenViewModel
) {

    val gridManagerState by viewModel.gridManagerState.collectAsState()
    val searchIsActive by viewModel.searchViewModel.searchIsActive.collectAsState()
    val gridSizeSelected by viewModel.gridSizeSelected.collectAsState()

    val soundsPlaying by viewModel.soundsPlaying.collectAsState()
    // Holds the recording state of the recording view model, and is passed on as the bottom bar's
    // recordingState. The voice shown on the bars comes from gridManagerState.selectedVoice
    // instead.
    val selectedVoice by viewModel.mainScreenRecordingViewModel.recordingState.collectAsState()
    val showRecordingTooltip by viewModel.mainScreenRecordingViewModel.showRecordingTooltip.collectAsState()

    val shareSoundboardEnabled by viewModel.isShareSoundboardEnabled.collectAsState()

    if (gridManagerState.selectedSoundboard == null) return

    val selectedSound = gridManagerState.selectedSound
    val selectedVoiceState = gridManagerState.selectedVoice

    val hearMyselfEnabled = gridManagerState.hearMyselfEnabled
    val voicePitchEnabled = gridManagerState.voiceChangerEnabled

    // Switches at once between the two constants, with no animation. It feeds the pager's bottom
    // padding: PREPARE gives 84 + 2 × 20 = 124 dp and CONTROLLER gives 94 + 40 = 134 dp.
    val bottomBarHeightAnimated: Dp =
        if (gridManagerState.mode == GridManagerMode.PREPARE) bottomBarPrepareModeHeight else bottomBarControllerModeHeight

    // The soundboard bar sits at offset 0 only in PREPARE mode with search closed; otherwise its
    // target is 200, later used as dp. Hiding starts at once, and showing waits 400 ms. For
    // example, on a switch from CONTROLLER to PREPARE the controller bar drops during 0–400 ms and
    // this bar rises during 400–800 ms, so the two never overlap. In a mode that is neither
    // PREPARE nor CONTROLLER, both bars stay hidden.
    val animatedSoundBoardBarVerticalOffset by animateIntOffsetAsState(
        targetValue =
        if (searchIsActive
            || gridManagerState.mode != GridManagerMode.PREPARE
        ) IntOffset(0, 200) else IntOffset(0, 0),
        animationSpec = tween(
            durationMillis = 400,
            delayMillis = if (searchIsActive
                || gridManagerState.mode != GridManagerMode.PREPARE
            ) 0 else 400,
            easing = EaseOut
        ), label = "soundBoardBottomBarOffset"
    )

    // In legacy mode the top bar's search is turned off. The top bar is drawn compact whenever
    // sharing soundboards is enabled.
    val legacyModeState by viewModel.controllerViewModel.legacyModeState.collectAsState()

    // Mirror of the soundboard bar animation, keyed to CONTROLLER mode. It drives the
    // ControllerBottomBar offset, which uses the fixed 94 dp controller height.
    val animatedControllerBarVerticalOffset by animateIntOffsetAsState(
        targetValue =
        if (searchIsActive
            || gridManagerState.mode != GridManagerMode.CONTROLLER
        ) IntOffset(0, 200) else IntOffset(0, 0),
        animationSpec = tween(
            durationMillis = 400,
            delayMillis = if (searchIsActive
                || gridManagerState.mode != GridManagerMode.CONTROLLER
            ) 0 else 400,
            easing = EaseOut
        ), label = "controllerBottomBarOffset"
    )

    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart
    ) {
        val focusManager = LocalFocusManager.current
        // Read from the current Configuration, so rotating the device recomposes with the new
        // value and restarts the effect keyed on it.
        val isPortrait =
            (LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT)

        // Remembered so the same requester stays attached to the top bar's search field across
        // recompositions. requestFocus throws if the requester is not yet attached to a focusable
        // node, which is why the call below is wrapped.
        val focusRequester = remember {
            FocusRequester()
        }

        // A LaunchedEffect also runs on its first composition, so every sheet is hidden both on
        // entering this container and on each change between portrait and landscape.
        LaunchedEffect(isPortrait) {
            viewModel.hideAllBottomSheets()
        }

        // Runs at first composition with the current value too, so the screen starts by clearing
        // focus when search is closed. Failures are only logged, and the search state itself is
        // left as it is.
        LaunchedEffect(searchIsActive) {
            if (searchIsActive) {
                try {
                    focusRequester.requestFocus()
                } catch (e: Exception) {
                    VMLog.e(TAG, "Error requesting focus when searchIsActive -> Exception = $e")
                }
            } else {
                try {
                    focusManager.clearFocus()
                } catch (e: Exception) {
                    VMLog.e(TAG, "Error clearing focus when isPortrait -> Exception = $e")
                }
            }
        }

        // Box children draw in order, so the background animations sit behind the top bar, the
        // grids and the bottom bars.
        Box(
            modifier = Modifier
                .background(Color.Transparent),
            contentAlignment = Alignment.TopStart
        ) {

            /**
             * Background lottie animation
             */
            BackgroundAnimations(
                viewModel,
                isPortrait = isPortrait
            )

            /**
             * Main content column
             */
            Column(
                modifier = Modifier
                    .background(Color.Transparent),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                /**
                 * Top bar
                 */
                MainScreenTopBar(
                    viewModel = viewModel,
                    focusRequester = focusRequester,
                    isSearchEnabled = !legacyModeState,
                    isCompact = shareSoundboardEnabled,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = 12.dp,
                            vertical = 2.dp
                        )
                        .background(Color.Transparent)
                )

                /** ----------------------------------------------------------------
                 * - Main screen containers/pagers                  |
                 * ----------------------------------------------------------------
                 **/
                Box(
                    modifier = Modifier,
                    contentAlignment = Alignment.TopStart
                ) {

                    // Both grids share this Box and cross-fade. The exit uses the default fade,
                    // while tween(300, 300) delays the enter by 300 ms and runs it for 300 ms, so
                    // the incoming grid starts fading in only after that delay.
                    androidx.compose.animation.AnimatedVisibility(
                        visible = !searchIsActive,
                        enter = fadeIn(tween(300, 300)),
                        exit = fadeOut()
                    ) {
                        /**
                         * Grid Pager
                         */
                        GridPagerContainer(
                            viewModel,
                            bottomBarHeight = bottomBarHeightAnimated
                        )
                    }

                    // The horizontal padding is 4 × 2 = 8 dp, matching the pager's 4 dp plus each
                    // soundboard's inner 4 dp. The bottom is only 2 × 20 = 40 dp with no bar
                    // height, because both bars slide out while search is active.
                    androidx.compose.animation.AnimatedVisibility(
                        visible = searchIsActive,
                        enter = fadeIn(tween(300, 300)),
                        exit = fadeOut()
                    ) {
                        /**
                         * Search grid
                         */
                        MainSoundboardSearch(
                            viewModel = viewModel,
                            contentPadding = PaddingValues(
                                start = pagerContentHorizontalPadding * 2,
                                top = 10.dp,
                                end = pagerContentHorizontalPadding * 2,
                                bottom = bottomBarBottomMargin * 2
                            ),
                            gridItemSize = gridSizeSelected
                        )
                    }

                    /**
                     * Button bar sound board
                     */
                    val mainScreenRecordingViewModel = viewModel.mainScreenRecordingViewModel
                    // The fixed 96 dp height is independent of bottomBarPrepareModeHeight. The y
                    // offset is −20 dp plus the animated value: 0 lifts the bar 20 dp above the
                    // Box bottom, and 200 moves it 180 dp below its usual place.
                    SoundboardBottomBar(
                        modifier = Modifier
                            .height(96.dp)
                            .align(Alignment.BottomCenter)
                            .offset(
                                x = 0.dp,
                                y = -bottomBarBottomMargin + animatedSoundBoardBarVerticalOffset.y.dp
                            ),
                        selectedSound = selectedSound,
                        selectedVoice = selectedVoiceState,
                        soundsPlaying = soundsPlaying,

                        showRecordingTooltip = showRecordingTooltip,
                        onTooltipDismissed = mainScreenRecordingViewModel::onTooltipDismissed,

                        recordingState = selectedVoice,
                        onStopTap = viewModel::onStopAllSoundsButtonTap,
                        onRecordingPress = mainScreenRecordingViewModel::onRecordButtonPress,
                        onRecordingRelease = mainScreenRecordingViewModel::onRecordButtonRelease,
                        onShareTap = {
                            selectedSound?.let {
                                // The lambda reads selectedSound as it was at this composition,
                                // and a tap does nothing while no sound is selected.
                                viewModel.onShareSoundButtonTap(it)
                            }
                        },
                        onVoiceTap = viewModel::onBottomBarSelectedVoiceButtonTap,
                    )

                    /**
                     * Button bar controller
                     */
                    ControllerBottomBar(
                        modifier = Modifier
                            .height(bottomBarControllerModeHeight)
                            .align(Alignment.BottomCenter)
                            .offset(
                                x = 0.dp,
                                y = -bottomBarBottomMargin + animatedControllerBarVerticalOffset.y.dp
                            ),
                        hearMyVoiceEnabled = hearMyselfEnabled,
                        voiceChangerEnabled = voicePitchEnabled,
                        selectedVoice = selectedVoiceState,
                        onHearMyselfToggle = viewModel::onHearMyselfToggle,
                        onVoiceChangerToggle = viewModel::onVoiceChangerToggle,
                        onStopAllSoundsTap = viewModel::onStopAllSoundsButtonTap
                    )
                }
            }
        }
    }
}

/**
 * Layers three Lottie animations behind the screen content, filling the Box and rotated together.
 * Only the smash animation is always composed; the other two exist only while their state asks for
 * them.
 */
@Composable
fun BackgroundAnimations(
    viewModel: MainScreenViewModel,
    isPortrait: Boolean
) = with(viewModel) {

    val showSmashButtonAnimation by viewModel.showSmashButtonAnimation.collectAsState()
    val showPeriodicalTapAnimation by viewModel.showPeriodicalTapAnimation.collectAsState()
    val comboTapIterations by viewModel.comboTapIterations.collectAsState()

    Box(
        modifier = Modifier
            .background(Color.Transparent),
        contentAlignment = Alignment.TopStart
    ) {

        // Despite its name, this value is used as a rotation angle in degrees: 90 in portrait and
        // 0 in landscape, applied to all three animations.
        val currentMaxWidth = if (isPortrait) 90.0f else 0.0f

        /**
         * Background for smash button animation
         */
        PlayOnceLottieAnimation(
            rawRes = R.raw.flame11n,
            modifier = Modifier
                .rotate(currentMaxWidth)
                .fillMaxHeight()
                .fillMaxWidth()
                .align(Alignment.Center),
            isPlaying = showSmashButtonAnimation
        )

        // Composed only while the flag is true, with isPlaying fixed to true. Each time the flag
        // turns on again, a new instance plays from the start.
        if (showPeriodicalTapAnimation) {
            /**
             * Background for periodical tap animation
             */
            PlayOnceLottieAnimation(
                rawRes = R.raw.energy18b,
                modifier = Modifier
                    .rotate(currentMaxWidth)
                    .fillMaxHeight()
                    .fillMaxWidth()
                    .align(Alignment.Center),
                isPlaying = true
            )
        }

        // Only a positive count matters here, since the count itself is not passed down. When the
        // animation ends it reports to onComboTapAnimationFinished, and it stays composed until
        // the view model makes the count zero.
        if (comboTapIterations > 0) {
            /**
             * Background for combo tap animation
             */
            FiniteLoopLottieAnimation(
                rawRes = R.raw.energy16cblue,
                modifier = Modifier
                    .rotate(currentMaxWidth)
                    .fillMaxHeight()
                    .fillMaxWidth()
                    .align(Alignment.Center),
                isPlaying = true,
                onFinished = viewModel::onComboTapAnimationFinished
            )
        }
    }
}

/**
 * Draws nothing when the soundboard list is null or empty. That early return is what lets the !!
 * on soundboards below hold.
 */
@Composable
fun GridPagerContainer(
    viewModel: MainScreenViewModel,
    bottomBarHeight: Dp
) {

    val gridManagerState by viewModel.gridManagerState.collectAsState()
    val gridSize by viewModel.gridSizeSelected.collectAsState()

    val selectedSoundboard = gridManagerState.selectedSoundboard

    // isNullOrEmpty covers both the null case and an empty list. Without this return, first()
    // below would throw on an empty list.
    if (gridManagerState.soundboards.isNullOrEmpty()) return

    // The unnamed true is matched by position, as the endless parameter, so it must stay between
    // selectedItem and contentPadding.
    VMHorizontalPager(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Transparent),
        items = gridManagerState.soundboards!!,
        // The pager falls back to the first item for an unknown selection; so does this.
        selectedItem = selectedSoundboard ?: gridManagerState.soundboards!!.first(),
        true,
        contentPadding = PaddingValues(horizontal = pagerContentHorizontalPadding),
        onPageChanged = viewModel::onSoundboardSelected
    ) { soundboard ->
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The bottom padding lets the last row scroll clear of the lifted bar. In PREPARE mode
            // it is 84 + 40 = 124 dp, while the 96 dp soundboard bar shifted up 20 dp reaches 116
            // dp above the bottom.
            SoundboardContainer(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.Transparent),
                soundboard = soundboard,
                viewModel = viewModel,
                contentPadding = PaddingValues(
                    start = pagerContentHorizontalPadding,
                    top = 10.dp,
                    end = pagerContentHorizontalPadding,
                    bottom = bottomBarHeight + bottomBarBottomMargin * 2
                ),
                gridItemSize = gridSize
            )
        }
    }
}

/**
 * Used by the pager's outer padding, by each soundboard's inner padding, and doubled for the
 * search grid, so both grids end up with the same 8 dp horizontal inset.
 */
val pagerContentHorizontalPadding: Dp = 4.dp
val titleContainer: Dp = 28.dp

/**
 * These heights set the pager's bottom padding. The controller height also sizes
 * ControllerBottomBar itself.
 */
val bottomBarPrepareModeHeight = 84.dp
val bottomBarControllerModeHeight = 94.dp
/**
 * Used both to lift each bar above the bottom edge, as −20 dp, and doubled in the grid bottom
 * padding.
 */
val bottomBarBottomMargin = 20.dp

/**
 * Log tag for the focus errors logged in MainScreenContainer.
 */
const val TAG: String =
    "MainScreen"
