/*
 * Drives the main soundboard screen. It turns grid taps, toolbar buttons and bottom-sheet actions
 * into calls on domain use cases, and it publishes screen state to the UI as read-only cStateFlow
 * values. Each sheet has a private MutableStateFlow. hideAllBottomSheets resets all of them, and
 * most handlers call it before opening another sheet or navigating, often after a 400 ms wait on
 * iOS. Grid content comes from GridManagerUseCase; after soundboards or sounds change, handlers
 * call refreshData, which reloads through that use case and offers a retry dialog when the reload
 * yields null. onCreate registers five child view models and starts the collectors, while most
 * handlers return at once and do their work in viewModelScope coroutines, often on
 * Dispatchers.Default.
 */
package net.syravan.soundboard.presentation.soundboards

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.data.usersettings.GridItemSize
import net.syravan.soundboard.domain.models.common.CommonUrls
import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.models.common.VMExternalSource
import net.syravan.soundboard.domain.models.common.VMLicenseType
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.models.featureflag.FeatureFlagsKeys
import net.syravan.soundboard.domain.models.loader.LoaderConfig
import net.syravan.soundboard.domain.models.loader.LoaderProgress
import net.syravan.soundboard.domain.models.navigation.ControllerConnectionGuideNavigationRoute
import net.syravan.soundboard.domain.models.navigation.ControllerScanCodeNavigationRoute
import net.syravan.soundboard.domain.models.navigation.CreateSoundBoardScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.DevMenuScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.EditSoundScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.SettingsScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.SoundboardSelectorScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.VMForPCScreenNavigationRoute
import net.syravan.soundboard.domain.models.recorder.RecordingState
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.models.toast.ToastConfig
import net.syravan.soundboard.domain.models.toast.ToastType
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.modules.crashreporter.VMExceptionReporter
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.platform.PermissionType
import net.syravan.soundboard.domain.modules.platform.Platform
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.domain.usecases.actions.HearMyselfToggleActionHandlerUseCase
import net.syravan.soundboard.domain.usecases.actions.SoundItemTapActionHandlerUseCase
import net.syravan.soundboard.domain.usecases.actions.StopAllSoundsActionHandlerUseCase
import net.syravan.soundboard.domain.usecases.actions.VoiceChangerToggleActionHandlerUseCase
import net.syravan.soundboard.domain.usecases.actions.VoiceItemTapActionHandlerUseCase
import net.syravan.soundboard.domain.usecases.appstores.CheckShowInAppReviewUseCase
import net.syravan.soundboard.domain.usecases.featureflags.GetFeatureFlagParameterUseCase
import net.syravan.soundboard.domain.usecases.grid.CheckComboTapUseCase
import net.syravan.soundboard.domain.usecases.grid.CheckPeriodicalTapUseCase
import net.syravan.soundboard.domain.usecases.grid.CheckSmashButtonUseCase
import net.syravan.soundboard.domain.usecases.grid.GridItemPressFeedbackVibrateUseCase
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerMode
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerState
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerUseCase
import net.syravan.soundboard.domain.usecases.loader.HideLoaderUseCase
import net.syravan.soundboard.domain.usecases.loader.ShowLoaderUseCase
import net.syravan.soundboard.domain.usecases.mainsoundboard.ImportSoundFileUseCase
import net.syravan.soundboard.domain.usecases.mainsoundboard.LastSelectedExternalSourceUseCase
import net.syravan.soundboard.domain.usecases.mainsoundboard.LastSelectedVoiceIdUseCase
import net.syravan.soundboard.domain.usecases.media.LocalSoundsPlayerUseCase
import net.syravan.soundboard.domain.usecases.mediaplayer.MultipleInputPlayerUseCase
import net.syravan.soundboard.domain.usecases.navigation.NavigateToForResultUseCase
import net.syravan.soundboard.domain.usecases.navigation.NavigateToUseCase
import net.syravan.soundboard.domain.usecases.permissions.PermissionsManagerUseCase
import net.syravan.soundboard.domain.usecases.platform.OpenAppSettingsUseCase
import net.syravan.soundboard.domain.usecases.platform.SetScreenAlwaysOnUseCase
import net.syravan.soundboard.domain.usecases.session.LoginFlowUseCase
import net.syravan.soundboard.domain.usecases.sharecontent.DownloadAndShareSoundUseCase
import net.syravan.soundboard.domain.usecases.toast.ShowToastUseCase
import net.syravan.soundboard.domain.usecases.usdk.SyravanUSDKRealtimeManagerUseCase
import net.syravan.soundboard.domain.usecases.usdk.isOutputDeviceExternal
import net.syravan.soundboard.domain.usecases.usersettings.UserSettingGridSizeUseCase
import net.syravan.soundboard.domain.usecases.syravan.GetSyravanAPISessionUseCase
import net.syravan.soundboard.domain.usecases.syravan.OpenDownloadWebUseCase
import net.syravan.soundboard.domain.usecases.syravan.WaitForSessionUseCase
import net.syravan.soundboard.domain.usecases.syravan.soundboards.CopySoundToSoundboardsUseCase
import net.syravan.soundboard.domain.usecases.syravan.soundboards.DeleteCustomSoundboardUseCase
import net.syravan.soundboard.domain.usecases.syravan.soundboards.RemoveResourceFromCustomSoundboardUseCase
import net.syravan.soundboard.domain.usecases.syravan.soundboards.UpdateCustomSoundboardUseCase
import net.syravan.soundboard.domain.usecases.web.ExternalWebOpenUseCase
import net.syravan.soundboard.domain.usecases.web.NavigateToWebViewUseCase
import net.syravan.soundboard.domain.utils.collect
import net.syravan.soundboard.domain.utils.mapState
import net.syravan.soundboard.presentation.common.CommonDialogs
import net.syravan.soundboard.presentation.common.flow.cStateFlow
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModel
import net.syravan.soundboard.presentation.invite.InviteToSoundboardViewModel
import net.syravan.soundboard.presentation.sound.MainScreenRecordingViewModel

import org.koin.core.annotation.Factory
import org.koin.core.annotation.InjectedParam

@Factory
class MainScreenViewModel internal constructor(
    @InjectedParam private val navRequest: NavigationRequest<Unit>,
    private val _mainScreenRecordingViewModel: MainScreenRecordingViewModel,
    private val _searchViewModel: MainScreenSearchViewModel,
    private val _controllerViewModel: MainScreenControllerViewModel,
    private val _inviteToSoundboardViewModel: InviteToSoundboardViewModel,
    private val _audioSettingsViewModel: MainScreenAudioSettingsViewModel,
    private val realtimeManagerUseCase: SyravanUSDKRealtimeManagerUseCase,
    private val dialogs: MainScreenViewModelDialogs,
    internal val commonDialogs: CommonDialogs,
    internal val tracker: SoundboardsEventTracker,
    private val getSyravanAPISessionUseCase: GetSyravanAPISessionUseCase,
    internal val loginFlowUseCase: LoginFlowUseCase,
    private val navigateToForResultUseCase: NavigateToForResultUseCase,
    internal val navigateToUseCase: NavigateToUseCase,
    private val multipleInputPlayerUseCase: MultipleInputPlayerUseCase,
    private val deleteCustomSoundboardUseCase: DeleteCustomSoundboardUseCase,
    private val downloadAndShareSoundUseCase: DownloadAndShareSoundUseCase,
    private val deleteSoundUseCase: RemoveResourceFromCustomSoundboardUseCase,
    private val showToastUseCase: ShowToastUseCase,
    internal val localSoundsPlayerUseCase: LocalSoundsPlayerUseCase,
    internal val userSettingGridSizeUseCase: UserSettingGridSizeUseCase,
    private val setScreenAlwaysOnUseCase: SetScreenAlwaysOnUseCase,
    private val copySoundToSoundboardsUseCase: CopySoundToSoundboardsUseCase,
    internal val openDownloadWebUseCase: OpenDownloadWebUseCase,
    private val checkShowInAppReviewUseCase: CheckShowInAppReviewUseCase,
    private val openAppSettingsUseCase: OpenAppSettingsUseCase,
    private val importSoundFileUseCase: ImportSoundFileUseCase,
    private val checkSmashButtonUseCase: CheckSmashButtonUseCase,
    private val checkPeriodicalTapUseCase: CheckPeriodicalTapUseCase,
    private val checkComboTapUseCase: CheckComboTapUseCase,
    private val gridManagerUseCase: GridManagerUseCase,
    private val gridItemPressFeedbackVibrateUseCase: GridItemPressFeedbackVibrateUseCase,
    private val soundItemTapActionHandlerUseCase: SoundItemTapActionHandlerUseCase,
    private val voiceItemTapActionHandlerUseCase: VoiceItemTapActionHandlerUseCase,
    private val stopAllSoundsActionHandlerUseCase: StopAllSoundsActionHandlerUseCase,
    private val voiceChangerToggleActionHandlerUseCase: VoiceChangerToggleActionHandlerUseCase,
    private val hearMyselfToggleActionHandlerUseCase: HearMyselfToggleActionHandlerUseCase,
    internal val lastSelectedExternalSourceUseCase: LastSelectedExternalSourceUseCase,
    internal val lastSelectedVoiceIdUseCase: LastSelectedVoiceIdUseCase,
    private val getFeatureFlagParameterUseCase: GetFeatureFlagParameterUseCase,
    internal val navigateToWebViewUseCase: NavigateToWebViewUseCase,
    private val externalWebOpenUseCase: ExternalWebOpenUseCase,
    private val showLoaderUseCase: ShowLoaderUseCase,
    private val hideLoaderUseCase: HideLoaderUseCase,
    private val updateCustomSoundboardUseCase: UpdateCustomSoundboardUseCase,
    private val waitForSessionUseCase: WaitForSessionUseCase
) : VMViewModel() {

    companion object {
        const val TAG = "MainScreenViewModel"
        /**
         * Bounds soundboard names in three places. nameCharInfo shows it as the denominator,
         * updateSoundboardButtonEnabled compares against it, and setSoundboardName sends longer
         * input to the truncation path.
         */
        private const val NAME_CHAR_LIMIT = 50
    }

    val mainScreenRecordingViewModel: MainScreenRecordingViewModel get() = _mainScreenRecordingViewModel
    val searchViewModel: MainScreenSearchViewModel get() = _searchViewModel
    val controllerViewModel: MainScreenControllerViewModel get() = _controllerViewModel
    val inviteToSoundboardViewModel: InviteToSoundboardViewModel get() = _inviteToSoundboardViewModel
    val audioSettingsViewModel: MainScreenAudioSettingsViewModel get() = _audioSettingsViewModel

    // Shared grid state from GridManagerUseCase. Handlers read selectedSoundboard, selectedSound,
    // mode and license from it, and those that need a soundboard return early when
    // selectedSoundboard is null.
    val gridManagerState = gridManagerUseCase.state.cStateFlow()
    // Each sheet below pairs a private MutableStateFlow, written only by this class, with a
    // read-only flow for the UI. All of them start hidden, and hideAllBottomSheets sets every one
    // back to false.
    private val _showSoundboardsSelectorSheet = MutableStateFlow(false)
    val showSoundboardsSelectorSheet = _showSoundboardsSelectorSheet.asStateFlow().cStateFlow()
    private val _showSettingsSheet = MutableStateFlow(false)
    val showSettingsSheet = _showSettingsSheet.asStateFlow().cStateFlow()
    private val _showInviteSheet = MutableStateFlow(false)
    val showInviteSheet = _showInviteSheet.asStateFlow().cStateFlow()
    private val _showGridItemSizeSheet = MutableStateFlow(false)
    val showGridItemSizeSheet = _showGridItemSizeSheet.asStateFlow().cStateFlow()
    private val _showMicRecordingSheet = MutableStateFlow(false)
    val showMicRecordingSheet = _showMicRecordingSheet.asStateFlow().cStateFlow()
    private val _showAddSoundSheet = MutableStateFlow(false)
    val showAddSoundSheet = _showAddSoundSheet.asStateFlow().cStateFlow()
    private val _showSoundOptionsSheet = MutableStateFlow(false)
    val showSoundOptionsSheet = _showSoundOptionsSheet.asStateFlow().cStateFlow()
    private val _showEditSoundboardSheet = MutableStateFlow(false)
    val showEditSoundboardSheet = _showEditSoundboardSheet.asStateFlow().cStateFlow()
    private val _showAudioSettingsSheet = MutableStateFlow(false)
    val showAudioSettingsSheet = _showAudioSettingsSheet.asStateFlow().cStateFlow()
    // Holds the sound whose options sheet is open. onGridContextualMenuButtonTap sets it together
    // with _showSoundOptionsSheet, and hideAllBottomSheets clears it to null.
    private val _showingOptionsOfSound = MutableStateFlow<VMSound?>(null)
    val showingOptionsOfSound = _showingOptionsOfSound.asStateFlow().cStateFlow()
    private val _showVoiceSelectorSheet = MutableStateFlow(false)
    val showVoiceSelectorSheet = _showVoiceSelectorSheet.asStateFlow().cStateFlow()
    // Starts from the last stored external source, or from Console when none is stored.
    // onExternalSourceSelected replaces the value, and onCreate hands this flow to
    // ExternalSourceCollector along with this view model.
    private val _externalSourceSelected = MutableStateFlow(lastSelectedExternalSourceUseCase.get() ?: VMExternalSource.Console)
    val externalSourceSelected = _externalSourceSelected.asStateFlow().cStateFlow()
    private val _showExternalSourceSheet = MutableStateFlow(false)
    val showExternalSourceSheet = _showExternalSourceSheet.asStateFlow().cStateFlow()
    // Internal, so code outside this class can open the VM Key onboarding sheet. Inside this
    // class, hideAllBottomSheets is the only writer, and only to clear it; vmKeyOnboardingShown is
    // not touched here at all.
    internal val _showVMKeyOnboardingSheet = MutableStateFlow(false)
    val showVMKeyOnboardingSheet = _showVMKeyOnboardingSheet.asStateFlow().cStateFlow()
    internal var vmKeyOnboardingShown = false
    // Nothing in this class sets this flag to true. onCreate hands the share-soundboard feature
    // flag flow, together with this view model, to ShareSoundboardEnabledCollector.
    internal val _isShareSoundboardEnabled = MutableStateFlow(false)
    val isShareSoundboardEnabled = _isShareSoundboardEnabled.asStateFlow().cStateFlow()

    // True while the API session flow holds a non-null session. mapState keeps the mapping alive
    // in viewModelScope.
    val sessionExists = getSyravanAPISessionUseCase().mapState(viewModelScope) { it != null }.cStateFlow()
    // Derived from the license in the grid state, so it follows whatever license the latest grid
    // refresh stored.
    val userIsPro = gridManagerUseCase.state.mapState(viewModelScope) { it.license == VMLicenseType.Pro }.cStateFlow()
    // True in CONTROLLER mode. onCreate also closes the external source sheet whenever the grid
    // enters this mode.
    val controllerConnected = gridManagerState.mapState(viewModelScope) { it.mode == GridManagerMode.CONTROLLER }.cStateFlow()

    val soundsPlaying = multipleInputPlayerUseCase.soundsPlaying.cStateFlow()

    val gridSizeSelected = userSettingGridSizeUseCase().cStateFlow()

    // Read only by runStopAllSoundsButtonTap, to pass the stop button to search when nothing is
    // playing.
    private val searchIsActive = _searchViewModel.searchIsActive

    private val _showSmashButtonAnimation = MutableStateFlow(false)
    val showSmashButtonAnimation = _showSmashButtonAnimation.asStateFlow().cStateFlow()

    private val _showPeriodicalTapAnimation = MutableStateFlow(false)
    val showPeriodicalTapAnimation = _showPeriodicalTapAnimation.asStateFlow().cStateFlow()

    // Counts combo animations still to play. applyGridSoundTap adds one for each combo tap and
    // onComboTapAnimationFinished takes one away. For example, two quick combo taps give 2, which
    // drops to 1 and then 0 as each animation ends.
    private val _comboTapIterations = MutableStateFlow(0)
    val comboTapIterations = _comboTapIterations.asStateFlow().cStateFlow()

    val voiceSelectorVoices = gridManagerUseCase.allVoices.cStateFlow()

    // The message shows unless the realtime session has a route whose output device is external.
    // No session, or a session with no route, counts as not external, so the message shows in
    // those cases as well.
    val showNoHeadphonesMessage = realtimeManagerUseCase.session.mapState(viewModelScope) {
        val isOutputDeviceExternal = it?.route?.isOutputDeviceExternal() ?: false
        !isOutputDeviceExternal
    }.cStateFlow()

    private val _soundboardInEdition = MutableStateFlow<VMSoundboard?>(null)
    val soundboardInEdition = _soundboardInEdition.asStateFlow().cStateFlow()
    private val _soundboardName = MutableStateFlow("")
    val soundboardName = _soundboardName.asStateFlow().cStateFlow()
    // Length over the limit, for example "Party" gives "5/50".
    val nameCharInfo = soundboardName.mapState(viewModelScope) {
        "${it.length}/$NAME_CHAR_LIMIT"
    }.cStateFlow()
    // Enabled only for names of 1 to 50 characters; an empty name or a 51-character name disables
    // the button.
    val updateSoundboardButtonEnabled = soundboardName.mapState(viewModelScope) {
        it.length <= NAME_CHAR_LIMIT && it.isNotEmpty()
    }.cStateFlow()

    // Emits null unless the environment offers the dev menu, so stats reach the UI only in those
    // builds.
    val realtimeStats = realtimeManagerUseCase.stats.mapState(viewModelScope) {
        if (!showRealtimeStats) null else it
    }.cStateFlow()
    val showRealtimeStats = VMBuildConfig.ENVIRONMENT.devMenuAvailable

    // Read once, from the current common URLs flag value, when the view model is built; later flag
    // updates do not change it. A null value makes onVMKeyHowToVideoTap do nothing.
    var vmKeyHowToVideoUrl: String? =  getFeatureFlagParameterUseCase(FeatureFlagsKeys.commonUrls)
        .state.value?.vmKeyHowToVideoUrl

    override suspend fun onCreate() {

        // The children are registered before any collector below starts.
        addChildViewModel(_mainScreenRecordingViewModel)
        addChildViewModel(_controllerViewModel)
        addChildViewModel(_searchViewModel)
        addChildViewModel(_inviteToSoundboardViewModel)
        addChildViewModel(_audioSettingsViewModel)

        // Every emission of the bad-performance flag, whether true or false, is sent to the
        // tracker.
        realtimeManagerUseCase.currentVoiceHasBadPerformance.collect(viewModelScope, Dispatchers.Default) { hasBadPerformance ->
            tracker.sendSponsorshipBreakEvent(hasBadPerformance)
        }
        // The same flag shows or dismisses the performance warning toast.
        realtimeManagerUseCase.currentVoiceHasBadPerformance.collect(viewModelScope, Dispatchers.Default, PerformanceWarningCollector(this))

        // The voice player is acquired when recording starts and released when it ends.
        // IDLE and RECORDING_IN_PROGRESS leave the player alone.
        mainScreenRecordingViewModel.recordingState.collect(viewModelScope, Dispatchers.Default) { state ->
            when (state) {
                RecordingState.IDLE, RecordingState.RECORDING_IN_PROGRESS -> { }
                RecordingState.RECORDING_STARTED -> {
                    multipleInputPlayerUseCase.acquireVoicePlayer()
                }
                // Every ending state releases the player, including an error or a denied
                // permission, so the player acquired on RECORDING_STARTED is not kept after a
                // failed recording.
                RecordingState.FINISHED, RecordingState.ERROR, RecordingState.RECORDING_PERMISSION_DENIED -> {
                    multipleInputPlayerUseCase.releaseVoicePlayer()
                }
            }
        }
        // A second, independent collector on the same recording state; both run in viewModelScope
        // on Dispatchers.Default.
        mainScreenRecordingViewModel.recordingState.collect(viewModelScope, Dispatchers.Default, RecordingStateCollector(this))

        // StateFlow collection delivers the current value first, so a Console value already
        // selected when onCreate runs also counts as a console action for the in-app review check.
        externalSourceSelected.collect(viewModelScope) { source ->
            if (source == VMExternalSource.Console) {
                checkShowInAppReviewUseCase.trackConsoleAction()
            }
        }
        externalSourceSelected.collect(viewModelScope, ExternalSourceCollector(this))

        // Entering controller mode forces the external source sheet closed; other modes leave the
        // sheet as it is.
        gridManagerState.collect(viewModelScope) { gridState ->
            if (gridState.mode == GridManagerMode.CONTROLLER) _showExternalSourceSheet.value = false
        }
        gridManagerState.collect(viewModelScope, SelectedVoiceCollector(this))

        // Each dongle model value, the current one included, goes to the in-app review check.
        // VmKeyOnboardingCollector also receives the same flow.
        realtimeManagerUseCase.dongleModel.collect(viewModelScope) { dongleModel ->
            checkShowInAppReviewUseCase.checkDongleModel(dongleModel)
        }
        realtimeManagerUseCase.dongleModel.collect(viewModelScope, VmKeyOnboardingCollector(this))

        // The feature flag state is followed for as long as viewModelScope lives.
        getFeatureFlagParameterUseCase(FeatureFlagsKeys.shareSoundboardEnabled).state.collect(viewModelScope, ShareSoundboardEnabledCollector(this))
    }

    override suspend fun onStart() {
        // Keeps the screen on while the screen is visible; onStop turns this off again.
        setScreenAlwaysOnUseCase(true)
    }

    override suspend fun onStop() {
        // Playback stops before the screen-always-on flag is cleared.
        multipleInputPlayerUseCase.stopAllPlayers()
        setScreenAlwaysOnUseCase(false)
    }

    override suspend fun onAppMovedToBackground() {
        // Stops sound in the background but leaves the screen-always-on setting as onStart set it.
        multipleInputPlayerUseCase.stopAllPlayers()
    }

    override suspend fun onRefresh() {
        refreshData()
    }

    override suspend fun onBack() {
        // Back first closes an active search through the search view model, and only otherwise
        // uses the default back handling.
        if (_searchViewModel.searchIsActive.value)
            _searchViewModel.onBack()
        else
            super.onBack()
    }

    override suspend fun onDestroy() {
        multipleInputPlayerUseCase.stopAllPlayers()
        // Cancels any session wait that is still pending when the screen is destroyed.
        waitForSessionUseCase.cancel()
    }

    fun onUserStartRefreshing() {
        // While any sound is playing, pull-to-refresh is ignored and no reload runs at all.
        if (multipleInputPlayerUseCase.isPlaying()) return
        viewModelScope.launch(Dispatchers.Default) {
            refreshData()
        }
    }

    fun onSmashButtonAnimationFinished() {
        _showSmashButtonAnimation.value = false
    }

    fun onPeriodicalTapAnimationFinished() {
        _showPeriodicalTapAnimation.value = false
    }

    fun onComboTapAnimationFinished() {
        // Counterpart of the increment in applyGridSoundTap; each finished animation consumes one
        // pending iteration.
        _comboTapIterations.value = _comboTapIterations.value - 1
    }

    private fun onGridSoundTap(sound: VMSound) {
        // The tap needs the selected soundboard to pick the analytics source. With no soundboard
        // selected, the tap does nothing beyond the vibration already done in onGridCellTap.
        val soundboard = gridManagerState.value.selectedSoundboard ?: return
        viewModelScope.launch(Dispatchers.Default) {
            applyGridSoundTap(sound, soundboard)
        }
    }

    private suspend fun applyGridSoundTap(sound: VMSound, soundboard: VMSoundboard) {
        // The tap handler decides how the sound plays. NotPlayed stops here, so no tracking,
        // animation or review check happens for that tap.
        val playMode = soundItemTapActionHandlerUseCase(sound)
        if (playMode == SoundItemTapActionHandlerUseCase.PlayMode.NotPlayed) return

        // Static reports as the demo source, Custom as custom, and DynamicGenerated and Collection
        // both report as collection soundboards.
        val soundboardType = when (soundboard.type) {
            VMSoundboard.Type.Static -> SoundboardsEventTracker.PlaySoundSourceAction.DemoSoundboard
            VMSoundboard.Type.Custom -> SoundboardsEventTracker.PlaySoundSourceAction.CustomSoundboard
            VMSoundboard.Type.DynamicGenerated -> SoundboardsEventTracker.PlaySoundSourceAction.CollectionSoundboard
            VMSoundboard.Type.Collection -> SoundboardsEventTracker.PlaySoundSourceAction.CollectionSoundboard
        }
        tracker.sendPlaySound(soundboardType, sound.id, sound.name, false)

        // handle smash the button
        _showSmashButtonAnimation.value = checkSmashButtonUseCase(sound.id)
        // Combo taps each add one pending animation. The smash flag just above is overwritten with
        // every tap's result, so a tap that does not qualify clears a pending smash, while this
        // counter never drops here.
        if (checkComboTapUseCase(sound.id)) {
            _comboTapIterations.value += 1
        }

        // handle periodical animation
        _showPeriodicalTapAnimation.value = checkPeriodicalTapUseCase()

        // check show in app review
        checkShowInAppReviewUseCase()
    }

    fun onGridVoiceTap(voice: VMVoice?) {
        // Public entry point as well as the route from onGridCellTap; a direct call gives no
        // haptic feedback. A null voice is ignored.
        voice ?: return
        viewModelScope.launch(Dispatchers.Default) {
            applyGridVoiceTap(voice)
        }
    }

    private suspend fun applyGridVoiceTap(voice: VMVoice) {
        // A voice-unselected event is tracked for every voice tap, before the tap handler runs.
        tracker.sendVoiceUnselected()
        voiceItemTapActionHandlerUseCase(voice)
    }

    private fun onGridEmptyCellTap() {
        // Only logged-in users get the add-sound sheet. Others enter the login flow, and the sheet
        // is not opened after the login completes.
        if (loginFlowUseCase.isLoggedIn()) {
            _showAddSoundSheet.value = true
        }
        else {
            viewModelScope.launch(Dispatchers.Default) {
                loginFlowUseCase.login()
            }
        }
    }

    fun onGridCellTap(item: Any?) {
        // Vibration happens for any non-null item. An item that is neither a VMSound nor a VMVoice
        // vibrates and then does nothing else.
        item?.let {
            gridItemPressFeedbackVibrateUseCase()

            when(it) {
                is VMSound -> {
                    onGridSoundTap(it)
                }
                is VMVoice -> {
                    onGridVoiceTap(it)
                }
            }
        } ?: run {
            // A null item means the user tapped an empty cell.
            onGridEmptyCellTap()
        }
    }

    fun onGridCellPress(item: Any?) {
    }

    fun onGridContextualMenuButtonTap(item: Any?) {
        // For a null item (an empty cell) this opens the add-sound sheet without the login check
        // that onGridEmptyCellTap makes. A sound opens its options sheet, and other item types are
        // ignored.
        when(item) {
            null -> {
                _showAddSoundSheet.value = true
            }
            is VMSound -> {
                _showingOptionsOfSound.value = item
                _showSoundOptionsSheet.value = true
            }
        }
    }

    fun onSoundboardSelectorTap() {
        _showSoundboardsSelectorSheet.value = true
    }

    fun onSoundboardSelected(soundboard: VMSoundboard) {
        // Sheets close before the capability check, so picking a soundboard that cannot be
        // selected still dismisses the selector.
        hideAllBottomSheets()
        if (!soundboard.capabilities.canBeSelected) return
        viewModelScope.launch(Dispatchers.Default) {
            runSoundboardSelected(soundboard)
        }
    }

    private suspend fun runSoundboardSelected(soundboard: VMSoundboard) {
        // The selection is applied before the tracking event is sent.
        gridManagerUseCase.selectSoundboard(soundboard)
        tracker.sendSelectSoundboard(soundboard)
    }

    fun onCreateSoundboardSelected() {
        hideAllBottomSheets()
        viewModelScope.launch(Dispatchers.Default) {
            navigateToCreateSoundboard()
        }
    }

    fun onEditSoundboardSelected(soundboard: VMSoundboard) {
        hideAllBottomSheets()
        startEditingSoundboard(soundboard)
    }

    fun onDeleteSoundboardSelected(soundboard: VMSoundboard) {
        viewModelScope.launch(Dispatchers.Default) {
            // The dialog is awaited inside the coroutine. Any answer other than positive ends the
            // flow; otherwise the soundboard is deleted by id.
            val result = dialogs.showConfirmDeleteSoundboardDialog()
            if (result !is DialogResult.UserInteracted.Positive) return@launch

            val deleteSbResult = deleteCustomSoundboardUseCase(soundboard.id)

            // A false result shows the error dialog. On success the grid is reloaded before the
            // toast appears, so the deleted soundboard is already gone when the user sees it.
            if (!deleteSbResult) {
                dialogs.showDeleteSoundboardErrorDialog()
            } else {
                refreshData()
                dialogs.showToastSoundboardDeleted()
            }
        }
    }

    fun onDevMenuSelected() {
        hideAllBottomSheets()
        // Sheets close even when the dev menu is not available; only the navigation is skipped.
        if (!VMBuildConfig.ENVIRONMENT.devMenuAvailable) return
        viewModelScope.launch(Dispatchers.Default) {
            navigateToUseCase(DevMenuScreenNavigationRoute.request())
        }
    }

    fun onVMForPCSelected() {
        hideAllBottomSheets()
        viewModelScope.launch(Dispatchers.Default) {
            handleVmForPcSelected()
        }
    }

    private suspend fun handleVmForPcSelected() {
        val request = VMForPCScreenNavigationRoute.request()
        // Waits for the VM for PC screen's result. A null result, for example after going back,
        // does nothing. A connection starts only when setup reports success and also returns
        // connection parameters.
        val result = navigateToForResultUseCase<VMForPCScreenNavigationRoute.Result>(request)
        if (result?.configuredSuccessfully == true && result.connectionParameters != null) {
            controllerViewModel.connectWithParams(result.connectionParameters!!)
        }
    }

    // Resets every sheet flag and the sound-options selection. The soundboard in edition and the
    // typed name are not cleared, so an edit can be reopened with its state intact.
    fun hideAllBottomSheets() {
        _showSoundboardsSelectorSheet.value = false
        _showSettingsSheet.value = false
        _showInviteSheet.value = false
        _showGridItemSizeSheet.value = false
        _showMicRecordingSheet.value = false
        _showSoundOptionsSheet.value = false
        _showAddSoundSheet.value = false
        _showingOptionsOfSound.value = null
        _showVoiceSelectorSheet.value = false
        _showExternalSourceSheet.value = false
        _showEditSoundboardSheet.value = false
        _showAudioSettingsSheet.value = false
        _showVMKeyOnboardingSheet.value = false
    }

    fun onSettingsTap() {
        _showSettingsSheet.value = true
    }

    fun onInviteTap() {
        // Inviting needs a selected soundboard; the child view model receives that soundboard when
        // the sheet opens.
        val selectedSb = gridManagerState.value.selectedSoundboard
        if (selectedSb != null) {
            _showInviteSheet.value = true
            inviteToSoundboardViewModel.onSheetExpanded(selectedSb)
        }
    }

    fun onSettingsGridSizeSelected() {
        viewModelScope.launch(Dispatchers.Default) {
            runSettingsGridSizeSelected()
        }
    }

    private suspend fun runSettingsGridSizeSelected() {
        hideAllBottomSheets()

        // Only on iOS, the grid size sheet is shown 400 ms after all sheets are hidden rather than
        // in the same instant.
        if (Platform.isIOS) {
            delay(400L)
        }

        _showGridItemSizeSheet.value = true
    }

    fun onSettingsLoginSelected() {
        hideAllBottomSheets()
        viewModelScope.launch(Dispatchers.Default) {
            loginFlowUseCase.login()
        }
    }

    // Same login flow as onSettingsLoginSelected, reached from the voice selector.
    fun onVoiceSelectorLoginSelected() {
        hideAllBottomSheets()
        viewModelScope.launch(Dispatchers.Default) {
            loginFlowUseCase.login()
        }
    }

    fun onSettingsAboutSelected() {
        hideAllBottomSheets()
        viewModelScope.launch(Dispatchers.Default) {
            runSettingsAboutSelected()
        }
    }

    private suspend fun runSettingsAboutSelected() {
        navigateToUseCase(SettingsScreenNavigationRoute.request())
    }

    // The action depends only on the external source currently selected.
    fun onToggleExternalSourceSwitch(connect: Boolean) {
        viewModelScope.launch(Dispatchers.Default) {
            handleExternalSourceSwitch()
        }
    }

    private suspend fun handleExternalSourceSwitch() {
        // For PC, the desktop connection is toggled through the controller view model. For
        // Console, a tracking event is sent, the key-not-found dialog is shown, and the get-key
        // page opens only after a positive answer, which is tracked separately.
        when (externalSourceSelected.value) {
            VMExternalSource.PC -> {
                controllerViewModel.onToggleDesktopConnectionButtonTap()
            }

            VMExternalSource.Console -> {
                tracker.sendConsolesAction("fake_error")
                val result = dialogs.showSyravanKeyNotFoundDialog()
                when (result) {
                    is DialogResult.UserInteracted.Positive -> {
                        tracker.sendConsolesAction("clicked_popup_get_key")
                        navigateToGetVMKeyWeb()
                    }

                    else -> {
                        // Do nothing
                    }
                }
            }
        }
    }

    fun onGridSizeSelected(size: GridItemSize) {
        viewModelScope.launch(Dispatchers.Default) {
            // The new size is stored before the sheets close.
            userSettingGridSizeUseCase.updateSelectedGridSize(size)
            hideAllBottomSheets()
        }
    }

    fun onGiveFeedbackSelected() {
        hideAllBottomSheets()
        viewModelScope.launch {
            // Reads the feedback survey URL from the current flag value; with no value or no URL,
            // nothing opens.
            getFeatureFlagParameterUseCase(FeatureFlagsKeys.commonUrls).state.value?.feedbackSurveyUrl?.let {
                navigateToWebViewUseCase(it)
            }
        }
    }

    fun onCustomSoundCreated(createdSoundId: String?) {
        // A null id means no sound was created, so both refresh and tracking are skipped. A
        // non-null id reloads the grid in the background and records one successful microphone
        // sound at once, without waiting for the refresh.
        createdSoundId?.let {
            viewModelScope.launch(Dispatchers.Default) {
                refreshData()
            }
            tracker.sendAddSound(
                sourceAction = SoundboardsEventTracker.AddSoundsSourceAction.Microphone,
                successfulSounds = 1,
                errorSounds = 0
            )
        }
    }

    fun onMicRecordingTap(recordingAgain: Boolean = false) {
        // The record-again flag is set on the recording view model before the sheet flow starts.
        mainScreenRecordingViewModel.showRecordAgainMessage = recordingAgain
        hideAllBottomSheets()
        viewModelScope.launch(Dispatchers.Default) {
            runMicRecordingTap()
        }
    }

    private suspend fun runMicRecordingTap() {
        // Waits 400 ms on every platform, not only iOS, before checking permissions.
        delay(400)

        val recordingVm = mainScreenRecordingViewModel

        // If the permissions are already granted, the sheet opens at once. Otherwise the
        // microphone permission is requested; any status other than Granted shows the denied
        // dialog, and a positive answer there opens the app settings.
        if (recordingVm.hasNecessaryPermissions()) {
            _showMicRecordingSheet.value = true
            return
        }
        when (val status = recordingVm.askPermissions(PermissionType.MICROPHONE)) {
            PermissionsManagerUseCase.PermissionStatus.Granted -> {
                _showMicRecordingSheet.value = true
            }

            else -> {
                val result = commonDialogs.showDialogMicrophonePermissionDenied()
                if (result is DialogResult.UserInteracted.Positive) {
                    openAppSettingsUseCase()
                }
            }
        }
    }

    fun onBottomBarSelectedVoiceButtonTap() {
        // Tracks the voice selection screen load, then replaces any open sheet with the voice
        // selector.
        sendVoiceSelectionScreenLoad()
        hideAllBottomSheets()
        _showVoiceSelectorSheet.value = true
    }

    fun onImportFileButtonTap() {
        hideAllBottomSheets()
        // Sheets close even when no soundboard is selected, but the import needs a selected
        // soundboard as its target.
        val soundboard = gridManagerState.value.selectedSoundboard ?: return
        viewModelScope.launch(Dispatchers.Default) {
            applyImportFileButtonTap(soundboard)
        }
    }

    private suspend fun applyImportFileButtonTap(soundboard: VMSoundboard) {
        // On iOS, the file picker is delayed a little before it opens.
        if (Platform.isIOS) delay(400)
        val importResult = importSoundFileUseCase(soundboard)

        // A cancelled import sends nothing. Otherwise one sound is counted, as a success when
        // error is null and as an error otherwise.
        if (!importResult.cancelled) {
            tracker.sendAddSound(
                sourceAction = SoundboardsEventTracker.AddSoundsSourceAction.Import,
                successfulSounds = if (importResult.error == null) 1 else 0,
                errorSounds = if (importResult.error == null) 0 else 1,
            )
        }

        // An error shows the import error dialog and reports its message to the crash reporter.
        // Success is checked separately below.
        importResult.error?.let {
            dialogs.showImportErrorDialog()
            VMExceptionReporter.reportException("Error importing file: ${it.message}")
        }

        if (importResult.success) {//After a successful import, refresh the screen.
            refreshData()
        }
    }

    fun onAddSearchOptionTap() {
        hideAllBottomSheets()
        viewModelScope.launch(Dispatchers.Default) {
            searchViewModel.onSearchFieldActiveChange(active = true)
        }
    }

    fun onBottomSheetCollapsed() {
        hideAllBottomSheets()
    }

    fun onVMKeyHowToVideoTap() {
        viewModelScope.launch {
            vmKeyHowToVideoUrl?.let { externalWebOpenUseCase(it) }
        }
    }

    fun onShareSoundButtonTap(sound: VMSound) {
        hideAllBottomSheets()
        // Sheets close first; without a selected soundboard nothing is shared.
        val soundboard = gridManagerState.value.selectedSoundboard ?: return
        viewModelScope.launch(Dispatchers.Default) {
            runShareSoundButtonTap(soundboard, sound)
        }
    }

    private suspend fun runShareSoundButtonTap(
        soundboard: VMSoundboard,
        sound: VMSound
    ) {
        // Map soundboard type to share source action
        val sourceAction = when (soundboard.type) {
            // Same type mapping as for taps: DynamicGenerated and Collection both report as
            // collection soundboards.
            VMSoundboard.Type.Static -> SoundboardsEventTracker.ShareSoundSourceAction.DemoSoundboard
            VMSoundboard.Type.Custom -> SoundboardsEventTracker.ShareSoundSourceAction.CustomSoundboard
            VMSoundboard.Type.DynamicGenerated -> SoundboardsEventTracker.ShareSoundSourceAction.CollectionSoundboard
            VMSoundboard.Type.Collection -> SoundboardsEventTracker.ShareSoundSourceAction.CollectionSoundboard
        }

        shareSound(sound, sourceAction)
    }

    internal suspend fun shareSound(
        sound: VMSound,
        trackingSourceAction: SoundboardsEventTracker.ShareSoundSourceAction
    ) {
        // Sounds with a null or empty audio URL are skipped with no tracking. Otherwise playback
        // stops before the Start event is sent and the download begins.
        if (sound.audioUrl.isNullOrEmpty()) return
        multipleInputPlayerUseCase.stopAllPlayers()
        tracker.sendShareSound(
            trackingSourceAction,
            SoundboardsEventTracker.ShareSoundStep.Start,
            sound
        )

        // Downloads the sound and shares it as video behind an indeterminate loader that has a
        // cancel label. The sound's own audio mode setting is passed through unchanged.
        val result = downloadAndShareSoundUseCase(
            soundUrl = sound.audioUrl,
            soundName = sound.name,
            soundImageUrl = sound.remoteImageUrl,
            loaderConfig = LoaderConfig(
                Lokalise.preparingToShareLoaderTitle,
                null,
                Lokalise.preparingToShareLoaderCancel,
                progress = LoaderProgress.Indeterminate
            ),
            obfuscationMode = sound.audioObfuscationMode,
            shareMode = DownloadAndShareSoundUseCase.ShareMode.VIDEO
        )

        // Completed is tracked only for a successful share, together with the app id the result
        // reports.
        if (result.successful) {
            tracker.sendShareSound(
                trackingSourceAction,
                SoundboardsEventTracker.ShareSoundStep.Completed,
                sound,
                result.appId
            )
        }
    }

    fun onEditSoundButtonTap(sound: VMSound) {
        hideAllBottomSheets()
        val soundboard = gridManagerState.value.selectedSoundboard ?: return
        viewModelScope.launch(Dispatchers.Default) {
            // Playback stops before the edit screen opens. The screen receives the current
            // soundboard and the sound, with a null third argument.
            multipleInputPlayerUseCase.stopAllPlayers()
            val navigationArgs = EditSoundScreenNavigationRoute.Args(
                soundboard,
                sound,
                null
            )
            val navRoute = EditSoundScreenNavigationRoute.request(navigationArgs)
            val args = navigateToForResultUseCase<String>(navRoute)
            // A non-null result is enough to trigger a refresh.
            if (args != null) { refreshData() }
        }
    }

    fun onCopySoundToAnotherSoundboardButtonTap(sound: VMSound) {
        hideAllBottomSheets()
        val selectedSoundboard = gridManagerState.value.selectedSoundboard ?: return
        viewModelScope.launch(Dispatchers.Default) {
            multipleInputPlayerUseCase.stopAllPlayers()
            // Not logged in: the copy only continues if the login flow succeeds
            if (loginFlowUseCase.isLoggedIn() || loginFlowUseCase.login()) {
                navigateToCopyToSoundboard(sound, selectedSoundboard)
            }
        }
    }

    fun onDeleteSoundButtonTap(sound: VMSound) {
        val soundboard = gridManagerState.value.selectedSoundboard ?: return
        viewModelScope.launch(Dispatchers.Default) {
            // Here sheets are hidden inside the coroutine. On iOS, 400 ms pass before playback
            // stops and the confirmation dialog appears.
            hideAllBottomSheets()
            if (Platform.isIOS) delay(400L)
            multipleInputPlayerUseCase.stopAllPlayers()
            val result = dialogs.showDeleteSoundConfirmationDialog()
            if (result !is DialogResult.UserInteracted.Positive) return@launch

            // Deletes the sound by soundboard id and sound id. True reloads the grid; false shows
            // an error toast and leaves the grid unchanged.
            val deleteResult = deleteSoundUseCase(soundboard.id, sound.id)
            if (deleteResult) {
                refreshData()
            } else {
                showToastUseCase.invoke(
                    ToastConfig(
                        type = ToastType.Error,
                        text = Lokalise.soundboardScreenErrorDeletingSound,
                    ),
                )
            }
        }
    }

    fun onStopAllSoundsButtonTap() {
        viewModelScope.launch(Dispatchers.Default) {
            runStopAllSoundsButtonTap()
        }
    }

    private suspend fun runStopAllSoundsButtonTap() {
        gridItemPressFeedbackVibrateUseCase.invoke()
        // Mode and playing state are read before stopping, because after the stop nothing would be
        // playing and the check below could not tell the cases apart.
        val isPrepareMode = gridManagerState.value.mode == GridManagerMode.PREPARE
        val wasSoundPlaying = multipleInputPlayerUseCase.isPlaying()
        // A null count sends no tracking event.
        val stoppedSoundsCount = stopAllSoundsActionHandlerUseCase.invoke()

        stoppedSoundsCount?.let { tracker.sendStopAllSounds(it) }

        // With nothing playing in PREPARE mode, the stop button starts sound instead. Search uses
        // its own handler; otherwise the selected sound replays through onGridSoundTap. For
        // example, in PREPARE mode with nothing playing and sound S selected, pressing the button
        // plays S as if it had been tapped.
        if (!wasSoundPlaying && isPrepareMode) {
            if (searchIsActive.value) {
                searchViewModel.onStopWhenNotPlaying()
            } else {
                gridManagerState.value.selectedSound?.let { sound ->
                    onGridSoundTap(sound)
                }
            }
        }
    }

    fun onVoiceChangerToggle(newState: Boolean) {
        viewModelScope.launch(Dispatchers.Default) {
            handleVoiceChangerToggle(newState)
        }
    }

    /**
     * Side effects for toggling voice changer: haptics, action invocation, analytics.
     */
    private suspend fun handleVoiceChangerToggle(newState: Boolean) {
        gridItemPressFeedbackVibrateUseCase()
        // The handler toggles the voice changer by itself. newState is used only for the tracking
        // event, which is sent only when the handler reports a change.
        val wasChanged = voiceChangerToggleActionHandlerUseCase()
        if (wasChanged) {
            tracker.sendVoiceChangerClicked(value = newState)
        }
    }

    fun onHearMyselfToggle(newState: Boolean) {
        viewModelScope.launch(Dispatchers.Default) {
            applyHearMyselfToggle(newState)
        }
    }

    private suspend fun applyHearMyselfToggle(newState: Boolean) {
        gridItemPressFeedbackVibrateUseCase()
        // Same pattern as the voice changer: the handler does the toggle, and newState only labels
        // the tracking event, which is sent only on a change.
        val hearMyselfChanged = hearMyselfToggleActionHandlerUseCase()

        if (hearMyselfChanged) {
            tracker.sendHearMyselfClicked(value = newState)
        }
    }

    fun onExternalSourceTitleTap() {
        hideAllBottomSheets()
        viewModelScope.launch {
            // On iOS, wait briefly before showing the sheet
            if (Platform.isIOS) { delay(400) }
            _showExternalSourceSheet.value = true
        }
    }

    fun onExternalSourceSelected(source: VMExternalSource) {
        // Setting a new source triggers the externalSourceSelected collectors started in onCreate.
        // Setting the same source again emits nothing, because a StateFlow skips values equal to
        // its current one.
        _externalSourceSelected.value = source
    }

    fun onDownloadControllerButtonTap() {
        hideAllBottomSheets()
        viewModelScope.launch {
            // On iOS, wait briefly before opening the web view
            if (Platform.isIOS) { delay(400) }
            val commonUrlsFlow = getFeatureFlagParameterUseCase(FeatureFlagsKeys.commonUrls)
            val commonUrls = commonUrlsFlow.state.value
            // Opens the PC download page in the web view, titled with the download button text,
            // only when the flag holds that URL.
            commonUrls?.downloadSyravanForPC?.let {
                navigateToWebViewUseCase(it, Lokalise.vmForPCScreenDownloadButtonText)
            }
        }
    }

    fun onControllerButtonTap() {
        hideAllBottomSheets()
        viewModelScope.launch {

            if (Platform.isIOS) delay(400L)

            // Opens the connection guide and reads its result as a scan-code result. A connection
            // starts only when parameters are present and configuredSuccessfully is true.
            val controllerConnection =
                navigateToForResultUseCase<ControllerScanCodeNavigationRoute.Result>(ControllerConnectionGuideNavigationRoute.request()) as ControllerScanCodeNavigationRoute.Result?
            controllerConnection?.connectionParameters?.let {
                if (controllerConnection.configuredSuccessfully) controllerViewModel.connectWithParams(it)
            }
        }
    }

    fun onGetVMKeyButtonTap() {
        // Tracks the modal tap, then opens the get-key page through the shared helper.
        tracker.sendConsolesAction("clicked_modal_get_key")
        navigateToGetVMKeyWeb()
    }

    private fun navigateToGetVMKeyWeb() {
        hideAllBottomSheets()
        viewModelScope.launch {
            // If the current flag value has no get-key URL, the coroutine ends without any
            // message.
            val url = (getFeatureFlagParameterUseCase(FeatureFlagsKeys.commonUrls).state.value as CommonUrls?)?.getSyravanKey ?: return@launch
            VMLog.d("MainScreenViewModel", "Opening url: $url")
            // Android opens the URL outside the app. iOS waits 400 ms and uses the in-app web view
            // with a title. Other platforms do nothing.
            when {
                Platform.isAndroid -> externalWebOpenUseCase(url)
                Platform.isIOS -> {
                    if (Platform.isIOS) delay(400L)
                    navigateToWebViewUseCase(url, Lokalise.downloadSyravanKeyWebViewTitle)
                }
            }
        }
    }

    fun onAudioSettingsSelected() {
        hideAllBottomSheets()
        viewModelScope.launch {
            if (Platform.isIOS) delay(400L)
            // Only on iOS, the audio settings sheet shows 400 ms after the other sheets are
            // hidden.
            _showAudioSettingsSheet.value = true
        }
    }

    private suspend fun navigateToCopyToSoundboard(sound: VMSound, fromSoundboard: VMSoundboard) {
        val request = SoundboardSelectorScreenNavigationRoute.request(
            SoundboardSelectorScreenNavigationRoute.Args(fromSoundboard)
        )
        // A null result, meaning the selector was closed, returns at once: no copy and no
        // tracking.
        val result: SoundboardSelectorScreenResult = navigateToForResultUseCase(request) ?: return
        if (result.success) {
            // Copies the sound into every soundboard picked in the selector. A failed copy shows
            // an error dialog; a successful one reloads the grid.
            val copied = copySoundToSoundboardsUseCase(
                sound = sound,
                fromSoundboard = fromSoundboard,
                toSoundboards = result.soundboards
            )
            if (!copied.successful) {
                dialogs.showCopySoundboardErrorDialog()
            }
            else {
                // Select the first of the destination soundboards, as reloaded (with the copied sound).
                refreshData(selectSoundboardBlock = { firstOrNull { it.id == result.soundboards.firstOrNull()?.id } })
            }
        }

        // Same type mapping as elsewhere: DynamicGenerated and Collection both count as collection
        // soundboards.
        val trackerSource = when (fromSoundboard.type) {
            VMSoundboard.Type.Static -> SoundboardsEventTracker.AddSoundsSourceAction.DemoSoundboard
            VMSoundboard.Type.Custom -> SoundboardsEventTracker.AddSoundsSourceAction.CustomSoundboard
            VMSoundboard.Type.DynamicGenerated -> SoundboardsEventTracker.AddSoundsSourceAction.CollectionSoundboard
            VMSoundboard.Type.Collection -> SoundboardsEventTracker.AddSoundsSourceAction.CollectionSoundboard
        }
        // Any non-null selector result is tracked as one success or one error, according to the
        // selector's success flag.
        tracker.sendAddSound(
            sourceAction = trackerSource,
            successfulSounds = if (result.success) 1 else 0,
            errorSounds = if (!result.success) 1 else 0
        )
    }

    // Two tracking events frame the create screen: SelectName before navigating, and Completed
    // only when a soundboard comes back.
    internal suspend fun navigateToCreateSoundboard() {
        val trackerEventAction = SoundboardsEventTracker.CreateSoundboardSourceAction.SoundboardsMenu

        tracker.sendCreateSoundboard(
            sourceAction = trackerEventAction,
            soundboard = null,
            step = SoundboardsEventTracker.CreateSoundboardStep.SelectName
        )

        val request = CreateSoundBoardScreenNavigationRoute.request()
        // A null result, meaning the create screen was closed, ends here with no completion event
        // and no refresh.
        val soundboard: VMSoundboard = navigateToForResultUseCase(request) ?: return

        tracker.sendCreateSoundboard(
            sourceAction = trackerEventAction,
            soundboard = soundboard,
            step = SoundboardsEventTracker.CreateSoundboardStep.Completed
        )

        // The block ignores the reloaded list and returns the created instance, which becomes the
        // selected soundboard.
        refreshData(
            selectSoundboardBlock = {
                soundboard
            }
        )
    }

    // Forwards the four optional blocks to gridManagerUseCase.refreshData unchanged; a null block
    // leaves that choice to the use case. Callers await it, so steps placed after it see the
    // reloaded state.
    internal suspend fun refreshData(
        updateStateBlock: (GridManagerState.() -> GridManagerState)? = null,
        selectSoundboardBlock: (List<VMSoundboard>.() -> VMSoundboard?)? = null,
        selectSoundBlock: (List<VMSound>.() -> VMSound?)? = null,
        selectVoiceBlock: (List<VMVoice>.() -> VMVoice?)? = null
    ) {
        val result = gridManagerUseCase.refreshData(
            updateStateBlock = updateStateBlock,
            selectSoundboardBlock = selectSoundboardBlock,
            selectSoundBlock = selectSoundBlock,
            selectVoiceBlock = selectVoiceBlock
        )

        // A null result means the reload failed. A positive answer on the error dialog launches
        // another refresh with no blocks, so a selection passed to the first call is not reused.
        // Each further failure shows the dialog again.
        if (result == null) {
            if (dialogs.showGridInitErrorDialog() is DialogResult.UserInteracted.Positive) {
                viewModelScope.launch(Dispatchers.Default) {
                    refreshData()
                }
            }
        }
    }

    fun startEditingSoundboard(soundboard: VMSoundboard) {
        // The soundboard and its name are set synchronously, so nameCharInfo and the button state
        // already reflect the current name before the sheet appears.
        _soundboardInEdition.value = soundboard
        _soundboardName.value = soundboard.name
        viewModelScope.launch {
            startEditingSoundboardSequence()
        }
    }

    // On iOS, waits after hiding the bottom sheets before the edit sheet is shown
    private suspend fun startEditingSoundboardSequence() {
        hideAllBottomSheets()
        if (Platform.isIOS) {
            delay(900)
        }
        _showEditSoundboardSheet.value = true
    }

    fun setSoundboardName(name: String) {
        VMLog.d(TAG, "setName -> name = $name")
        // Names of up to 50 characters are stored directly. Longer input, for example a
        // 60-character paste, goes to setSoundboardNameDelayed in a coroutine.
        if (name.length > NAME_CHAR_LIMIT) {
            VMLog.d(TAG, "limit setting name")
            viewModelScope.launch {
                setSoundboardNameDelayed(name)
            }
        }
        else {
            _soundboardName.value = name
        }
    }

    fun onEditSoundboardOkButtonTap() {
        // With no soundboard in edition this does nothing. A soundboard whose name cannot be
        // edited just closes the sheets without calling the API.
        val soundboard = _soundboardInEdition.value ?: return
        val name = _soundboardName.value
        if (!soundboard.capabilities.canEditName) {
            hideAllBottomSheets()
            return
        }

        // The loader goes up before the coroutine starts. A successful update refreshes the grid,
        // so it shows the new name, before the loader is hidden.
        showLoaderUseCase(
            config = LoaderConfig(
                title = Lokalise.editSoundboardLoadingUpdating,
                progress = LoaderProgress.Indeterminate
            )
        )
        viewModelScope.launch {
            try {
                val success = updateCustomSoundboardUseCase(
                    soundboard.id, name
                )
                // A false result leaves the sheets open with the typed name; the only visible
                // effect is the loader being hidden.
                if (success) {
                    refreshData()
                    hideAllBottomSheets()
                }
            } catch(e: HttpApiException.SyravanAPIException.FreeUserLimitException) {
                // The first matching catch clause handles the exception, so the free-user limit
                // gets its dialog here, ahead of the general Exception clause, which only logs.
                dialogs.showFreeUserLimitDialog()
            } catch(e: Exception) {
                VMLog.e("MainScreenViewModel", "Error creating soundboard -> $e")
            } finally {
                // The loader is hidden in every outcome: success, false result, or exception.
                hideLoaderUseCase()
            }
        }
    }

    // Only called for names longer than 50. For a 60-character name, dropLast(9) emits the first
    // 51 characters, then dropLast(10) emits the first 50. Because a StateFlow skips a value equal
    // to its current one, the two distinct values make collectors see a change even when the
    // 50-character prefix is already stored.
    private suspend fun setSoundboardNameDelayed(name: String) {
        // Emits the name cut to 51 characters first, then after a short delay cut to 50
        _soundboardName.value = name.dropLast(name.length - 51)
        // The 51-character value stays current for 20 ms before the final cut.
        delay(20)
        _soundboardName.value = name.dropLast(name.length - 50)
    }

    private fun sendVoiceSelectionScreenLoad() {
        // Sends the voice selection screen load event; called when the bottom bar opens the voice
        // selector.
        tracker.sendVoiceSelectionScreenLoad()
    }
}
