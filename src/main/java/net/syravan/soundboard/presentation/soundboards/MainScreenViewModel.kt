package net.syravan.soundboard.presentation.soundboards

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.data.usersettings.GridItemSize
import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.models.common.VMExternalSource
import net.syravan.soundboard.domain.models.common.VMLicenseType
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.models.featureflag.FeatureFlagsKeys
import net.syravan.soundboard.domain.models.loader.LoaderConfig
import net.syravan.soundboard.domain.models.loader.LoaderProgress
import net.syravan.soundboard.domain.models.navigation.AboutScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.CreateSoundBoardScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.DevMenuScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.EditSoundScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.SoundboardSelectorScreenNavigationRoute
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.modules.log.VMLog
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
class MainScreenViewModel(
    @InjectedParam private val navRequest: NavigationRequest<Unit>,
    private val _mainScreenRecordingViewModel: MainScreenRecordingViewModel,
    private val _searchViewModel: MainScreenSearchViewModel,
    private val _controllerViewModel: MainScreenControllerViewModel,
    private val _inviteToSoundboardViewModel: InviteToSoundboardViewModel,
    private val _audioSettingsViewModel: MainScreenAudioSettingsViewModel,
    private val realtimeManagerUseCase: SyravanUSDKRealtimeManagerUseCase,
    private val dialogs: MainScreenViewModelDialogs,
    private val commonDialogs: CommonDialogs,
    private val tracker: SoundboardsEventTracker,
    private val getSyravanAPISessionUseCase: GetSyravanAPISessionUseCase,
    private val loginFlowUseCase: LoginFlowUseCase,
    private val navigateToForResultUseCase: NavigateToForResultUseCase,
    private val navigateToUseCase: NavigateToUseCase,
    private val multipleInputPlayerUseCase: MultipleInputPlayerUseCase,
    private val deleteCustomSoundboardUseCase: DeleteCustomSoundboardUseCase,
    private val downloadAndShareSoundUseCase: DownloadAndShareSoundUseCase,
    private val deleteSoundUseCase: RemoveResourceFromCustomSoundboardUseCase,
    private val showToastUseCase: ShowToastUseCase,
    private val localSoundsPlayerUseCase: LocalSoundsPlayerUseCase,
    private val userSettingGridSizeUseCase: UserSettingGridSizeUseCase,
    private val setScreenAlwaysOnUseCase: SetScreenAlwaysOnUseCase,
    private val copySoundToSoundboardsUseCase: CopySoundToSoundboardsUseCase,
    private val openDownloadWebUseCase: OpenDownloadWebUseCase,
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
    private val lastSelectedExternalSourceUseCase: LastSelectedExternalSourceUseCase,
    private val lastSelectedVoiceIdUseCase: LastSelectedVoiceIdUseCase,
    private val getFeatureFlagParameterUseCase: GetFeatureFlagParameterUseCase,
    private val navigateToWebViewUseCase: NavigateToWebViewUseCase,
    private val externalWebOpenUseCase: ExternalWebOpenUseCase,
    private val showLoaderUseCase: ShowLoaderUseCase,
    private val hideLoaderUseCase: HideLoaderUseCase,
    private val updateCustomSoundboardUseCase: UpdateCustomSoundboardUseCase,
    private val waitForSessionUseCase: WaitForSessionUseCase
) : VMViewModel() {

    companion object {
        const val TAG = "MainScreenViewModel"
        /**
         * Maximum soundboard name length. It drives truncation in setSoundboardName, the counter
         * text and the update button state.
         */
        private const val NAME_CHAR_LIMIT = 50
    }

    val mainScreenRecordingViewModel: MainScreenRecordingViewModel get() = _mainScreenRecordingViewModel
    val searchViewModel: MainScreenSearchViewModel get() = _searchViewModel
    val controllerViewModel: MainScreenControllerViewModel get() = _controllerViewModel
    val inviteToSoundboardViewModel: InviteToSoundboardViewModel get() = _inviteToSoundboardViewModel
    val audioSettingsViewModel: MainScreenAudioSettingsViewModel get() = _audioSettingsViewModel

    val gridManagerState = gridManagerUseCase.state.cStateFlow()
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
    private val _showingOptionsOfSound = MutableStateFlow<VMSound?>(null)
    val showingOptionsOfSound = _showingOptionsOfSound.asStateFlow().cStateFlow()
    private val _showVoiceSelectorSheet = MutableStateFlow(false)
    val showVoiceSelectorSheet = _showVoiceSelectorSheet.asStateFlow().cStateFlow()
    // Starts from the last stored source, or Console when none is stored. Selecting a source later
    // changes only this flow.
    private val _externalSourceSelected = MutableStateFlow(lastSelectedExternalSourceUseCase.get() ?: VMExternalSource.Console)
    val externalSourceSelected = _externalSourceSelected.asStateFlow().cStateFlow()
    private val _showExternalSourceSheet = MutableStateFlow(false)
    val showExternalSourceSheet = _showExternalSourceSheet.asStateFlow().cStateFlow()
    private val _showVMKeyOnboardingSheet = MutableStateFlow(false)
    val showVMKeyOnboardingSheet = _showVMKeyOnboardingSheet.asStateFlow().cStateFlow()
    // This is an in-memory flag, so the onboarding sheet opens at most once per view model
    // instance.
    private var vmKeyOnboardingShown = false
    private val _isShareSoundboardEnabled = MutableStateFlow(false)
    val isShareSoundboardEnabled = _isShareSoundboardEnabled.asStateFlow().cStateFlow()

    val sessionExists = getSyravanAPISessionUseCase().mapState(viewModelScope) { it != null }.cStateFlow()
    val userIsPro = gridManagerUseCase.state.mapState(viewModelScope) { it.license == VMLicenseType.Pro }.cStateFlow()
    val controllerConnected = gridManagerState.mapState(viewModelScope) { it.mode == GridManagerMode.CONTROLLER }.cStateFlow()

    val soundsPlaying = multipleInputPlayerUseCase.soundsPlaying.cStateFlow()

    val gridSizeSelected = userSettingGridSizeUseCase().cStateFlow()

    private val searchIsActive = _searchViewModel.searchIsActive

    private val _showSmashButtonAnimation = MutableStateFlow(false)
    val showSmashButtonAnimation = _showSmashButtonAnimation.asStateFlow().cStateFlow()

    private val _showPeriodicalTapAnimation = MutableStateFlow(false)
    val showPeriodicalTapAnimation = _showPeriodicalTapAnimation.asStateFlow().cStateFlow()

    private val _comboTapIterations = MutableStateFlow(0)
    val comboTapIterations = _comboTapIterations.asStateFlow().cStateFlow()

    val voiceSelectorVoices = gridManagerUseCase.getAllVoices().cStateFlow()

    // With no session, or no known route, this falls back to "not external", so the message shows.
    // It is hidden only when the output route is reported as external.
    val showNoHeadphonesMessage = realtimeManagerUseCase.session.mapState(viewModelScope) {
        val isOutputDeviceExternal = it?.route?.isOutputDeviceExternal ?: false
        !isOutputDeviceExternal
    }.cStateFlow()

    private val _soundboardInEdition = MutableStateFlow<VMSoundboard?>(null)
    val soundboardInEdition = _soundboardInEdition.asStateFlow().cStateFlow()
    private val _soundboardName = MutableStateFlow("")
    val soundboardName = _soundboardName.asStateFlow().cStateFlow()
    // Shows the current length against the limit, for example "12/50".
    val nameCharInfo = soundboardName.mapState(viewModelScope) {
        "${it.length}/$NAME_CHAR_LIMIT"
    }.cStateFlow()
    // The name must be 1 to 50 characters. An empty name disables the button.
    val updateSoundboardButtonEnabled = soundboardName.mapState(viewModelScope) {
        it.length <= NAME_CHAR_LIMIT && it.isNotEmpty()
    }.cStateFlow()

    val realtimeStats = realtimeManagerUseCase.stats.mapState(viewModelScope) {
        if (!showRealtimeStats) null else it
    }.cStateFlow()
    // Realtime stats follow dev menu availability for the build environment.
    val showRealtimeStats = VMBuildConfig.ENVIRONMENT.devMenuAvailable

    // This reads the flag's current value once, at construction. If the URL is not loaded yet it
    // stays null, and onVMKeyHowToVideoTap then does nothing.
    var vmKeyHowToVideoUrl: String? =  getFeatureFlagParameterUseCase(FeatureFlagsKeys.commonUrls)
        .state.value?.vmKeyHowToVideoUrl

    override suspend fun onCreate() {

        addChildViewModel(_mainScreenRecordingViewModel)
        addChildViewModel(_controllerViewModel)
        addChildViewModel(_searchViewModel)
        addChildViewModel(_inviteToSoundboardViewModel)
        addChildViewModel(_audioSettingsViewModel)

        // Every change of the bad-performance flag for the current voice is reported to the
        // tracker.
        realtimeManagerUseCase.currentVoiceHasBadPerformance.collect(viewModelScope, Dispatchers.Default) { hasBadPerformance ->
            tracker.sendSponsorshipBreakEvent(hasBadPerformance)
        }

        // The voice player is acquired when recording starts and released when it stops.
        // NOT_INITIALIZED leaves the player alone.
        mainScreenRecordingViewModel.recordingState.collect(viewModelScope, Dispatchers.Default) { state ->
            when (state) {
                RecordingState.NOT_INITIALIZED -> { }
                RecordingState.ON_GOING -> {
                    multipleInputPlayerUseCase.acquireVoicePlayer()
                }
                RecordingState.STOPPED -> {
                    multipleInputPlayerUseCase.releaseVoicePlayer()
                }
            }
        }

        // Each change to Console counts as a console action for the in-app review check. Setting
        // the same value again on a StateFlow does not emit, so repeated Console selections are
        // not counted twice.
        externalSourceSelected.collect(viewModelScope) { source ->
            if (source == VMExternalSource.Console) {
                checkShowInAppReviewUseCase.trackConsoleAction()
            }
        }

        // Entering controller mode force-closes the external source sheet.
        gridManagerState.collect(viewModelScope) { gridState ->
            if (gridState.mode == GridManagerMode.CONTROLLER) _showExternalSourceSheet.value = false
        }

        realtimeManagerUseCase.dongleModel.collect(viewModelScope) { dongleModel ->
            checkShowInAppReviewUseCase.checkDongleModel(dongleModel)
        }

        // Mirrors the feature flag into local state so the UI reads a plain StateFlow.
        getFeatureFlagParameterUseCase(FeatureFlagsKeys.shareSoundboardEnabled).state.collect(viewModelScope) {
            _isShareSoundboardEnabled.value = it
        }
    }

    // The screen is kept awake only between onStart and onStop.
    override suspend fun onStart() {
        setScreenAlwaysOnUseCase(true)
    }

    // Leaving the screen stops playback and gives back the screen-on flag.
    override suspend fun onStop() {
        multipleInputPlayerUseCase.stopAllPlayers()
        setScreenAlwaysOnUseCase(false)
    }

    // Going to the background stops playback but leaves the screen-on flag as it is.
    override suspend fun onAppMovedToBackground() {
        multipleInputPlayerUseCase.stopAllPlayers()
    }

    override suspend fun onRefresh() {
        refreshData()
    }

    // Back closes an active search first and leaves the screen only when no search is active.
    override suspend fun onBack() {
        if (_searchViewModel.searchIsActive.value)
            _searchViewModel.onBack()
        else
            super.onBack()
    }

    // Stops playback and cancels any pending wait for a session.
    override suspend fun onDestroy() {
        multipleInputPlayerUseCase.stopAllPlayers()
        waitForSessionUseCase.cancel()
    }

    // Pull-to-refresh is ignored while anything is playing.
    fun onUserStartRefreshing() {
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

    // Each finished combo animation consumes one pending iteration.
    fun onComboTapAnimationFinished() {
        _comboTapIterations.value = _comboTapIterations.value - 1
    }

    // Taps are ignored while no soundboard is selected, because the sound handler needs one.
    private fun onGridSoundTap(sound: VMSound) {
        val soundboard = gridManagerState.value.selectedSoundboard ?: return
        viewModelScope.launch(Dispatchers.Default) {
            soundItemTapActionHandlerUseCase(sound, soundboard)
        }
    }

    // A null voice is ignored.
    fun onGridVoiceTap(voice: VMVoice?) {
        voice ?: return
        viewModelScope.launch(Dispatchers.Default) {
            voiceItemTapActionHandlerUseCase(voice)
        }
    }

    // A logged-in user gets the add-sound sheet; otherwise the login flow starts instead.
    private fun onGridEmptyCellTap() {
        if (loginFlowUseCase.isLoggedIn()) {
            _showAddSoundSheet.value = true
        }
        else {
            viewModelScope.launch(Dispatchers.Default) {
                loginFlowUseCase.startLoginFlow()
            }
        }
    }

    // A null item is an empty cell and gets no vibration. Sounds and voices vibrate before their
    // handler runs; any other type vibrates and does nothing else.
    fun onGridCellTap(item: Any?) {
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
            onGridEmptyCellTap()
        }
    }

    fun onGridCellPress(item: Any?) {
    }

    // A null item opens the add-sound sheet. A sound opens its options sheet and is remembered as
    // the sound being shown. Other types are ignored.
    fun onGridContextualMenuButtonTap(item: Any?) {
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

    // Sheets close even when the soundboard cannot be selected, so picking such a board only
    // dismisses the selector.
    fun onSoundboardSelected(soundboard: VMSoundboard) {
        hideAllBottomSheets()
        if (!soundboard.capabilities.canBeSelected) return
        viewModelScope.launch(Dispatchers.Default) {
            refreshData(selectSoundboardBlock = { soundboard })
        }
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

    // The grid is refreshed only after the delete returns, so it no longer lists the removed
    // board.
    fun onDeleteSoundboardSelected(soundboard: VMSoundboard) {
        viewModelScope.launch(Dispatchers.Default) {
            deleteCustomSoundboardUseCase(soundboard)
            refreshData()
        }
    }

    // Re-checks availability here, so the dev menu cannot be opened in a build without it.
    fun onDevMenuSelected() {
        hideAllBottomSheets()
        if (!VMBuildConfig.ENVIRONMENT.devMenuAvailable) return
        viewModelScope.launch(Dispatchers.Default) {
            navigateToUseCase(DevMenuScreenNavigationRoute.request())
        }
    }

    fun onVMForPCSelected() {
        hideAllBottomSheets()
        viewModelScope.launch(Dispatchers.Default) {
            openDownloadWebUseCase()
        }
    }

    // Resets every sheet flag and clears the sound whose options were open. Callers run this
    // before opening a sheet, so only one sheet is open at a time.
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
        viewModelScope.launch(Dispatchers.Default) {
            _showInviteSheet.value = true
        }
    }

    // Hiding and showing happen in the same coroutine, so the grid-size sheet replaces the
    // settings sheet.
    fun onSettingsGridSizeSelected() {
        viewModelScope.launch(Dispatchers.Default) {
            hideAllBottomSheets()
            _showGridItemSizeSheet.value = true
        }
    }

    fun onSettingsLoginSelected() {
        hideAllBottomSheets()
        viewModelScope.launch(Dispatchers.Default) {
            loginFlowUseCase.startLoginFlow()
        }
    }

    fun onVoiceSelectorLoginSelected() {
        hideAllBottomSheets()
        viewModelScope.launch(Dispatchers.Default) {
            loginFlowUseCase.startLoginFlow()
        }
    }

    fun onSettingsAboutSelected() {
        hideAllBottomSheets()
        viewModelScope.launch(Dispatchers.Default) {
            navigateToUseCase(AboutScreenNavigationRoute.request())
        }
    }

    fun onToggleExternalSourceSwitch(connect: Boolean) {
        viewModelScope.launch(Dispatchers.Default) {
            _showExternalSourceSheet.value = true
        }
    }

    // The size is stored before the sheet closes.
    fun onGridSizeSelected(size: GridItemSize) {
        viewModelScope.launch(Dispatchers.Default) {
            userSettingGridSizeUseCase.set(size)
            hideAllBottomSheets()
        }
    }

    fun onGiveFeedbackSelected() {
        hideAllBottomSheets()
        viewModelScope.launch {
            getFeatureFlagParameterUseCase(FeatureFlagsKeys.commonUrls).state.value?.feedbackUrl?.let {
                navigateToWebViewUseCase(it)
            }
        }
    }

    // With a null id nothing is refreshed or tracked. Otherwise one microphone sound is tracked as
    // added.
    fun onCustomSoundCreated(createdSoundId: String?) {
        createdSoundId?.let {
            viewModelScope.launch(Dispatchers.Default) {
                refreshData()
            }
            tracker.sendAddSound(
                source = SoundboardsEventTracker.AddSoundsSourceAction.Microphone,
                success = 1,
                failed = 0
            )
        }
    }

    // The record-again flag is set before the sheet is shown, so the recording view model already
    // has the right mode when the sheet opens.
    fun onMicRecordingTap(recordingAgain: Boolean = false) {
        mainScreenRecordingViewModel.setShowRecordAgainMessage(recordingAgain)
        hideAllBottomSheets()
        viewModelScope.launch(Dispatchers.Default) {
            _showMicRecordingSheet.value = true
        }
    }

    fun onBottomBarSelectedVoiceButtonTap() {
        sendVoiceSelectionScreenLoad()
        hideAllBottomSheets()
        _showVoiceSelectorSheet.value = true
    }

    fun onImportFileButtonTap() {
        hideAllBottomSheets()
        // Sheets close even when no soundboard is selected, but the import needs one and is
        // skipped otherwise.
        val soundboard = gridManagerState.value.selectedSoundboard ?: return
        viewModelScope.launch(Dispatchers.Default) {
            importSoundFileUseCase(soundboard)
        }
    }

    fun onAddSearchOptionTap() {
        hideAllBottomSheets()
        viewModelScope.launch(Dispatchers.Default) {
            searchViewModel.activateSearch()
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
        val soundboard = gridManagerState.value.selectedSoundboard ?: return
        viewModelScope.launch(Dispatchers.Default) {
            shareSound(sound, SoundboardsEventTracker.ShareSoundSourceAction.SoundDetail)
        }
    }

    internal suspend fun shareSound(
        sound: VMSound,
        trackingSourceAction: SoundboardsEventTracker.ShareSoundSourceAction
    ) {
        // A sound without an audio URL cannot be downloaded, so sharing quietly does nothing and
        // no tracking event is sent.
        if (sound.audioUrl.isNullOrEmpty()) return
        // Every player is stopped before the download starts, so nothing keeps sounding while the
        // share loader is up.
        multipleInputPlayerUseCase.stopAllPlayers()
        // Start is always tracked. Completed follows only when the share succeeds, so a failed or
        // cancelled share leaves a Start event with no Completed.
        tracker.sendShareSound(
            trackingSourceAction,
            SoundboardsEventTracker.ShareSoundStep.Start,
            sound
        )

        val result = downloadAndShareSoundUseCase(
            audioUrl = sound.audioUrl,
            title = sound.name,
            coverUrl = sound.remoteImageUrl,
            loaderConfig = LoaderConfig(
                Lokalise.preparingToShareLoaderTitle,
                null,
                Lokalise.preparingToShareLoaderCancel,
                progress = LoaderProgress.Indeterminate
            ),
            obfuscationMode = sound.audioObfuscationMode,
            mode = DownloadAndShareSoundUseCase.ShareMode.VIDEO
        )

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
            navigateToUseCase(EditSoundScreenNavigationRoute.request(EditSoundScreenNavigationRoute.Args(soundboard, sound)))
        }
    }

    fun onCopySoundToAnotherSoundboardButtonTap(sound: VMSound) {
        hideAllBottomSheets()
        val selectedSoundboard = gridManagerState.value.selectedSoundboard ?: return
        viewModelScope.launch(Dispatchers.Default) {
            navigateToCopyToSoundboard(sound, selectedSoundboard)
        }
    }

    // The sound is removed from the currently selected soundboard and the grid is refreshed
    // afterwards. With no selected soundboard the tap is ignored.
    fun onDeleteSoundButtonTap(sound: VMSound) {
        val soundboard = gridManagerState.value.selectedSoundboard ?: return
        viewModelScope.launch(Dispatchers.Default) {
            deleteSoundUseCase(soundboard, sound)
            refreshData()
        }
    }

    fun onStopAllSoundsButtonTap() {
        viewModelScope.launch(Dispatchers.Default) {
            stopAllSoundsActionHandlerUseCase()
        }
    }

    fun onVoiceChangerToggle(newState: Boolean) {
        viewModelScope.launch(Dispatchers.Default) {
            voiceChangerToggleActionHandlerUseCase(newState)
        }
    }

    fun onHearMyselfToggle(newState: Boolean) {
        viewModelScope.launch(Dispatchers.Default) {
            hearMyselfToggleActionHandlerUseCase(newState)
        }
    }

    fun onExternalSourceTitleTap() {
        hideAllBottomSheets()
        viewModelScope.launch {
            _showExternalSourceSheet.value = true
        }
    }

    fun onExternalSourceSelected(source: VMExternalSource) {
        _externalSourceSelected.value = source
    }

    fun onDownloadControllerButtonTap() {
        hideAllBottomSheets()
        viewModelScope.launch {
            openDownloadWebUseCase()
        }
    }

    // The onboarding sheet appears only on the first tap; later taps only close the open sheets.
    fun onControllerButtonTap() {
        hideAllBottomSheets()
        viewModelScope.launch {
            if (!vmKeyOnboardingShown) {
                vmKeyOnboardingShown = true
                _showVMKeyOnboardingSheet.value = true
            }
        }
    }

    // The tracking event is sent before the web page is opened.
    fun onGetVMKeyButtonTap() {
        tracker.sendConsolesAction("clicked_modal_get_key")
        navigateToGetVMKeyWeb()
    }

    private fun navigateToGetVMKeyWeb() {
        hideAllBottomSheets()
        viewModelScope.launch {
            // Nothing opens while the URL flag is not loaded.
            getFeatureFlagParameterUseCase(FeatureFlagsKeys.commonUrls).state.value?.getVmKeyUrl?.let {
                externalWebOpenUseCase(it)
            }
        }
    }

    fun onAudioSettingsSelected() {
        hideAllBottomSheets()
        viewModelScope.launch {
            _showAudioSettingsSheet.value = true
        }
    }

    private suspend fun navigateToCopyToSoundboard(sound: VMSound, fromSoundboard: VMSoundboard) {
        val request = SoundboardSelectorScreenNavigationRoute.request(
            SoundboardSelectorScreenNavigationRoute.Args(fromSoundboard)
        )
        // A null result means the selector screen closed without an answer; the method returns
        // there and nothing is tracked.
        val result: SoundboardSelectorScreenResult = navigateToForResultUseCase(request) ?: return
        if (result.success) {
            val copied = copySoundToSoundboardsUseCase(
                sound = sound,
                fromSoundboard = fromSoundboard,
                toSoundboards = result.soundboards
            )
            // A failed copy only shows the error dialog and keeps the current grid. On success the
            // grid is refreshed.
            if (!copied.successful) {
                dialogs.showCopySoundboardErrorDialog()
            }
            else {
                // Select the first of the destination soundboards.
                refreshData(selectSoundboardBlock = { result.soundboards.firstOrNull() })
            }
        }

        // DynamicGenerated and Collection soundboards are both reported as a collection source.
        val trackerSource = when (fromSoundboard.type) {
            VMSoundboard.Type.Static -> SoundboardsEventTracker.AddSoundsSourceAction.DemoSoundboard
            VMSoundboard.Type.Custom -> SoundboardsEventTracker.AddSoundsSourceAction.CustomSoundboard
            VMSoundboard.Type.DynamicGenerated -> SoundboardsEventTracker.AddSoundsSourceAction.CollectionSoundboard
            VMSoundboard.Type.Collection -> SoundboardsEventTracker.AddSoundsSourceAction.CollectionSoundboard
        }
        // The success and failed counts come from the selector's result.success, not from the copy
        // outcome. Exactly one of the two is 1.
        tracker.sendAddSound(
            source = trackerSource,
            success = if (result.success) 1 else 0,
            failed = if (!result.success) 1 else 0
        )
    }

    // SelectName is tracked before the create screen opens. Completed is tracked, and the new
    // board selected, only when the screen returns a soundboard.
    private suspend fun navigateToCreateSoundboard() {
        val trackerEventAction = SoundboardsEventTracker.CreateSoundboardSourceAction.SoundboardsMenu

        tracker.sendCreateSoundboard(
            source = trackerEventAction,
            destination = null,
            step = SoundboardsEventTracker.CreateSoundboardStep.SelectName
        )

        val request = CreateSoundBoardScreenNavigationRoute.request()
        val soundboard: VMSoundboard = navigateToForResultUseCase(request) ?: return

        tracker.sendCreateSoundboard(
            source = trackerEventAction,
            destination = soundboard,
            step = SoundboardsEventTracker.CreateSoundboardStep.Completed
        )

        refreshData(
            selectSoundboardBlock = {
                soundboard
            }
        )
    }

    // A null result means the grid could not be loaded, so the error dialog is shown. Only a
    // Positive answer triggers another attempt, and the user can keep choosing it as often as
    // loading keeps failing.
    private suspend fun refreshData(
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

        if (result == null) {
            if (dialogs.showGridInitErrorDialog() is DialogResult.UserInteracted.Positive) {
                // The retry runs in its own coroutine, so this call returns once the dialog
                // closes. The retry passes no blocks, so a soundboard, sound or voice selection
                // requested by the failed call is not applied again.
                viewModelScope.launch(Dispatchers.Default) {
                    refreshData()
                }
            }
        }
    }

    // The current name is copied into the editable field, so edits stay in _soundboardName until
    // they are confirmed.
    fun startEditingSoundboard(soundboard: VMSoundboard) {
        _soundboardInEdition.value = soundboard
        _soundboardName.value = soundboard.name
        viewModelScope.launch {
            _showEditSoundboardSheet.value = true
        }
    }

    // Input longer than the limit is truncated rather than rejected; for example, 53 characters
    // keep the first 50.
    fun setSoundboardName(name: String) {
        VMLog.d(TAG, "setName -> name = $name")
        if (name.length > NAME_CHAR_LIMIT) {
            VMLog.d(TAG, "limit setting name")
            viewModelScope.launch {
                _soundboardName.value = name.take(NAME_CHAR_LIMIT)
            }
        }
        else {
            _soundboardName.value = name
        }
    }

    // With no soundboard in edition the tap is ignored. Soundboards that cannot be renamed just
    // close the sheet without saving.
    fun onEditSoundboardOkButtonTap() {
        val soundboard = _soundboardInEdition.value ?: return
        val name = _soundboardName.value
        if (!soundboard.capabilities.canEditName) {
            hideAllBottomSheets()
            return
        }

        // The loader goes up before the coroutine starts, and the update runs before the loader is
        // hidden. The refresh runs last so the grid shows the new name.
        showLoaderUseCase(
            config = LoaderConfig(
                title = Lokalise.editSoundboardLoadingUpdating,
                progress = LoaderProgress.Indeterminate
            )
        )
        viewModelScope.launch {
            updateCustomSoundboardUseCase(soundboard, name)
            hideLoaderUseCase()
            hideAllBottomSheets()
            refreshData()
        }
    }

    private fun sendVoiceSelectionScreenLoad() {
        tracker.sendVoiceSelectionScreenLoad()
    }
}
