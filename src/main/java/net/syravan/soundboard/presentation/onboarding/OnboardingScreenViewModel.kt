/*
 * Runs an eight-step onboarding flow whose single source of state is `_currentStep`. The step
 * message, the action button title and the per-step visibility flags are all mapped from that
 * step, so the UI only has to observe them. Taps on sounds, the action button, the bottom-bar
 * voice button and a survey option advance the step. `onCreate` sends the first step event and
 * tracks every later step. The grid shows sounds from the trending soundboard, and playback state
 * is read from each sound's play info. Picking a survey option ends the flow: it marks onboarding
 * as shown, stops all players and navigates to the main screen.
 */
package net.syravan.soundboard.presentation.onboarding

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.models.mediaplayer.MediaPlayerState
import net.syravan.soundboard.domain.models.navigation.MainScreenNavigationRoute
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.modules.platform.PermissionType
import net.syravan.soundboard.domain.usecases.actions.SoundItemTapActionHandlerUseCase
import net.syravan.soundboard.domain.usecases.actions.StopAllSoundsActionHandlerUseCase
import net.syravan.soundboard.domain.usecases.actions.VoiceItemTapActionHandlerUseCase
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerUseCase
import net.syravan.soundboard.domain.usecases.main.IsOnboardingShownUseCase
import net.syravan.soundboard.domain.usecases.media.LocalSoundsPlayerUseCase
import net.syravan.soundboard.domain.usecases.mediaplayer.MultipleInputPlayerUseCase
import net.syravan.soundboard.domain.usecases.navigation.ClearNavigationStackAndNavigateUseCase
import net.syravan.soundboard.domain.usecases.permissions.PermissionsManagerUseCase
import net.syravan.soundboard.domain.usecases.platform.OpenAppSettingsUseCase
import net.syravan.soundboard.domain.usecases.usdk.SyravanUSDKRealtimeManagerUseCase
import net.syravan.soundboard.domain.usecases.usdk.isOutputDeviceExternal
import net.syravan.soundboard.domain.utils.mapState
import net.syravan.soundboard.presentation.common.CommonDialogs
import net.syravan.soundboard.presentation.common.flow.cStateFlow
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModel
import net.syravan.soundboard.presentation.onboarding.models.OnboardingStep
import net.syravan.soundboard.presentation.onboarding.models.OnboardingSurveyOption
import net.syravan.soundboard.presentation.soundboards.SoundboardsEventTracker
import org.koin.core.annotation.Factory

/**
 * Koin's Factory annotation builds a new instance on each injection, so every onboarding screen
 * starts again at STEP1 with a zero tap counter.
 */
@Factory
class OnboardingScreenViewModel internal constructor(
    private val gridManagerUseCase: GridManagerUseCase,
    private val soundItemTapActionHandlerUseCase: SoundItemTapActionHandlerUseCase,
    private val isOnboardingShownUseCase: IsOnboardingShownUseCase,
    private val clearNavigationStackAndNavigateUseCase: ClearNavigationStackAndNavigateUseCase,
    private val multipleInputPlayerUseCase: MultipleInputPlayerUseCase,
    private val voiceItemTapActionHandlerUseCase: VoiceItemTapActionHandlerUseCase,
    private val realtimeManagerUseCase: SyravanUSDKRealtimeManagerUseCase,
    private val onboardingEventTracker: OnboardingEventTracker,
    private val soundboardsEventTracker: SoundboardsEventTracker,
    private val stopAllSoundsActionHandlerUseCase: StopAllSoundsActionHandlerUseCase,
    private val permissionsManagerUseCase: PermissionsManagerUseCase,
    private val commonDialogs: CommonDialogs,
    private val openAppSettingsUseCase: OpenAppSettingsUseCase,
) : VMViewModel() {
    companion object {
        private const val TAG = "OnboardingScreenViewModel"
        /**
         * Matched against soundboard ids in getTrendingSounds to pick the source of the onboarding
         * grid.
         */
        const val TRENDING_SOUNDBOARD_ID = "trending"
        /**
         * Upper bound on grid size; a trending soundboard with fewer sounds yields a shorter grid.
         */
        const val ONBOARDING_ITEMS_COUNT = 6
        // The two easter egg sounds are the two sound effects bundled in assets/sound-effects.
        val EASTER_EGG_SOUND_ID_1 = LocalSoundsPlayerUseCase.Sound.SHORT_FART.id
        val EASTER_EGG_SOUND_ID_2 = LocalSoundsPlayerUseCase.Sound.UWU.id
    }

    /**
     * Incremented on every onSoundSelected call before the null check, so a null tap still counts,
     * and it is never reset.
     */
    private var tapCounter = 0
    /**
     * Set by onSurveyOptionSelected just before moving to STEP8, then read and cleared by the step
     * tracking in onCreate, so only the step event right after the selection carries the option.
     */
    private var surveyOptionSelected: OnboardingSurveyOption? = null
    /**
     * Fixed display order of the survey answers shown in STEP7.
     */
    val surveyOptions = listOf(
        OnboardingSurveyOption.SHARE_MEME,
        OnboardingSurveyOption.VOICE_CHANGER,
        OnboardingSurveyOption.CONSOLE,
        OnboardingSurveyOption.CONTROLLER,
        OnboardingSurveyOption.DONT_KNOW
    )

    /**
     * Recomputed whenever the grid state changes; a null soundboard list or a missing trending
     * soundboard gives an empty grid.
     */
    val onboardingSounds = gridManagerUseCase.state.mapState(viewModelScope) { gridManagerState ->
        getTrendingSounds(gridManagerState.soundboards).take(ONBOARDING_ITEMS_COUNT)
    }.cStateFlow()
    /**
     * Ids of the onboarding sounds whose player is playing or paused, read from the play info the
     * tap handler keeps on each sound.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val playingItems = onboardingSounds.flatMapLatest { sounds ->
        if (sounds.isEmpty()) {
            // combine over zero flows emits nothing, so an empty grid emits an empty set
            // explicitly instead of leaving the state unchanged.
            flowOf(emptySet())
        } else {
            // The playInfos array follows the order of sounds, which is why the filter can pair
            // them by index.
            combine(sounds.map { it.attributes.playInfo }) { playInfos ->
                sounds.filterIndexed { index, sound ->
                    val playInfo = playInfos[index]
                    // The soundId check skips play info that belongs to another sound; for
                    // example, a sound "a" whose info is PAUSED with soundId "a" is included,
                    // while the same info with soundId "b" is not.
                    playInfo != null && playInfo.soundId == sound.id &&
                        (playInfo.playerState == MediaPlayerState.PLAYING || playInfo.playerState == MediaPlayerState.PAUSED)
                }.map { it.id }.toSet()
            }
        }
    }.stateIn<Collection<String>>(viewModelScope, SharingStarted.Eagerly, emptySet()).cStateFlow()
    val gridManagerState = gridManagerUseCase.state.cStateFlow()
    val voiceSelectorVoices = gridManagerUseCase.allVoices.cStateFlow()
    /**
     * A null session or a null route also shows the message, because the expression only becomes
     * false when isOutputDeviceExternal returns true.
     */
    val showNoHeadphonesMessage = realtimeManagerUseCase.session.mapState(viewModelScope) { session ->
        // The "No headphones" message is shown unless there's a session whose route outputs to an external device.
        session?.route?.isOutputDeviceExternal() != true
    }.cStateFlow()

    /**
     * Written only by goToStep and by the compareAndSet calls in onBottomBarVoiceTap.
     */
    private val _currentStep = MutableStateFlow(OnboardingStep.STEP1)
    val currentStep = _currentStep.asStateFlow().cStateFlow()
    /**
     * STEP4 and STEP8 have no message and map to an empty string.
     */
    val stepMessage = currentStep.mapState(viewModelScope) { step: OnboardingStep ->
        when (step) {
            OnboardingStep.STEP1 -> Lokalise.onboardingStep1Message
            OnboardingStep.STEP2 -> Lokalise.onboardingStep2Message
            OnboardingStep.STEP3 -> Lokalise.onboardingStep3Message
            OnboardingStep.STEP4 -> ""
            OnboardingStep.STEP5 -> Lokalise.onboardingStep5Message
            OnboardingStep.STEP6 -> Lokalise.onboardingStep6Message
            OnboardingStep.STEP7 -> Lokalise.onboardingStep7Message
            OnboardingStep.STEP8 -> ""
        }
    }.cStateFlow()
    /**
     * STEP7 has a title here, but showActionButton hides the button in that step.
     */
    val actionButtonTitle = currentStep.mapState(viewModelScope) { step: OnboardingStep ->
        when (step) {
            OnboardingStep.STEP1 -> ""
            OnboardingStep.STEP2 -> Lokalise.onboardingStep2ButtonTitle
            OnboardingStep.STEP3 -> ""
            OnboardingStep.STEP4 -> ""
            OnboardingStep.STEP5 -> Lokalise.onboardingStep5ButtonTitle
            OnboardingStep.STEP6 -> Lokalise.onboardingStep6ButtonTitle
            OnboardingStep.STEP7 -> Lokalise.onboardingStep7Button1Title
            OnboardingStep.STEP8 -> ""
        }
    }.cStateFlow()
    val showSoundsGrid = currentStep.mapState(viewModelScope) { step: OnboardingStep ->
        step in listOf(OnboardingStep.STEP1, OnboardingStep.STEP2)
    }.cStateFlow()
    val showArrowUp = currentStep.mapState(viewModelScope) { step: OnboardingStep ->
        step in listOf(OnboardingStep.STEP1)
    }.cStateFlow()
    val showArrowDown = currentStep.mapState(viewModelScope) { step: OnboardingStep ->
        step in listOf(OnboardingStep.STEP3)
    }.cStateFlow()
    val showVoiceButton = currentStep.mapState(viewModelScope) { step: OnboardingStep ->
        step in listOf(OnboardingStep.STEP3, OnboardingStep.STEP4, OnboardingStep.STEP5)
    }.cStateFlow()
    /**
     * Matches the steps handled in onActionButtonTap; taps in any other step do nothing.
     */
    val showActionButton = currentStep.mapState(viewModelScope) { step: OnboardingStep ->
        step in listOf(OnboardingStep.STEP2, OnboardingStep.STEP5, OnboardingStep.STEP6)
    }.cStateFlow()
    val showConsoleButton = currentStep.mapState(viewModelScope) { step: OnboardingStep ->
        step in listOf(OnboardingStep.STEP6)
    }.cStateFlow()
    val showSurvey = currentStep.mapState(viewModelScope) { step: OnboardingStep ->
        step in listOf(OnboardingStep.STEP7)
    }.cStateFlow()
    val showWelcome = currentStep.mapState(viewModelScope) { step: OnboardingStep ->
        step in listOf(OnboardingStep.STEP8)
    }.cStateFlow()

    private val _showVoiceSelectorSheet = MutableStateFlow(false)
    val showVoiceSelectorSheet = _showVoiceSelectorSheet.asStateFlow().cStateFlow()

    override suspend fun onCreate() {
        // Selecting the baby voice is launched without waiting, so step tracking below is set up
        // while it runs.
        viewModelScope.launch(Dispatchers.Default) {
            gridManagerUseCase.selectBabyVoice()
        }
        // The initial step is sent here because the mapping below skips STEP1.
        onboardingEventTracker.sendOnboardingStep(currentStep.value)
        // Tracking runs inside the mapping lambda for each later step value; the resulting flow is
        // not kept.
        currentStep.mapState(viewModelScope) { step ->
            // STEP1 is the initial step and is already being tracked.
            if (step != OnboardingStep.STEP1) {
                onboardingEventTracker.sendOnboardingStep(step, surveyOptionSelected)
                surveyOptionSelected = null
            }
        }
    }

    fun onSoundSelected(sound: VMSound?) {
        viewModelScope.launch(Dispatchers.Default) {
            // A later null tap leaves the step unchanged, because the return below comes first.
            tapCounter++
            if (sound == null) return@launch
            // Step1 continues once the user taps on the first sound on the grid
            if (tapCounter >= 1) {
                // The step moves on before playback starts, so the UI changes even if the tap
                // handler reports NotPlayed.
                goToStep(OnboardingStep.STEP2)
            }
            val playMode = soundItemTapActionHandlerUseCase(sound)
            // Only taps that actually played something are reported to analytics.
            if (playMode != SoundItemTapActionHandlerUseCase.PlayMode.NotPlayed) {
                soundboardsEventTracker.sendPlaySound(
                    sourceAction = SoundboardsEventTracker.PlaySoundSourceAction.DemoSoundboard,
                    soundId = sound.id,
                    soundName = sound.name,
                    inOnboarding = true
                )
            }
        }
    }

    fun onActionButtonTap() {
        when (currentStep.value) {
            OnboardingStep.STEP2 -> {
                viewModelScope.launch(Dispatchers.Default) {
                    // Sounds from the grid are stopped before moving on, so they do not keep
                    // playing into the voice steps.
                    stopAllSoundsActionHandlerUseCase()
                    goToStep(OnboardingStep.STEP3)
                }
            }

            OnboardingStep.STEP5 -> {
                viewModelScope.launch(Dispatchers.Default) {
                    goToStep(OnboardingStep.STEP6)
                }
            }

            OnboardingStep.STEP6 -> {
                // Set directly on the caller's thread; the MutableStateFlow accepts writes from
                // any thread.
                goToStep(OnboardingStep.STEP7)
            }

            else -> {}
        }
    }

    fun onBottomBarVoiceTap() {
        // The sheet opens at once, before the permission request finishes suspending.
        _showVoiceSelectorSheet.value = true
        viewModelScope.launch(Dispatchers.Default) {
            // The permission result is ignored, so the steps advance whether or not access was
            // granted.
            requestMicPermission()
            delay(1000)
            // compareAndSet only moves on from STEP3, so a tap in another step or a repeated tap
            // never rewinds the flow; with an instant grant, STEP4 appears about 1 s after the tap
            // and STEP5 about 2 s after it.
            if (_currentStep.compareAndSet(OnboardingStep.STEP3, OnboardingStep.STEP4)) {
                delay(1000)
                // Moves on only if nothing else changed the step during the second delay.
                _currentStep.compareAndSet(OnboardingStep.STEP4, OnboardingStep.STEP5)
            }
        }
    }

    fun onGridVoiceTap(voice: VMVoice?) {
        // Null voices are ignored without launching a coroutine.
        if (voice == null) {
            return
        }
        viewModelScope.launch(Dispatchers.Default) {
            voiceItemTapActionHandlerUseCase(voice)
        }
    }

    fun onBottomSheetCollapsed() {
        // Resetting the flag lets a later voice tap open the sheet again.
        _showVoiceSelectorSheet.value = false
    }

    fun onSurveyOptionSelected(option: OnboardingSurveyOption) {
        // Stored before the step change, so the tracker sees it when STEP8 is emitted.
        surveyOptionSelected = option
        viewModelScope.launch(Dispatchers.Default) {
            goToStep(OnboardingStep.STEP8)
            // The STEP8 welcome stays visible for two seconds before navigation.
            delay(2000)
            goToMainScreen()
        }
    }

    private fun goToStep(step: OnboardingStep) {
        _currentStep.value = step
    }

    private suspend fun goToMainScreen() {
        // The onboarding flag is saved before navigating, and all players are stopped so no
        // onboarding audio keeps playing on the main screen.
        isOnboardingShownUseCase.set(true)
        multipleInputPlayerUseCase.stopAllPlayers()
        clearNavigationStackAndNavigateUseCase(MainScreenNavigationRoute.request())
    }

    private fun getTrendingSounds(soundboards: List<VMSoundboard>?): List<VMSound> {
        // Returns an empty list when soundboards is null or when no soundboard has the trending
        // id.
        return soundboards?.firstOrNull { it.id == TRENDING_SOUNDBOARD_ID }?.sounds ?: emptyList()
    }

    /**
     * Tries three things in order: the current status, then a system request, then a denial
     * dialog.
     */
    private suspend fun requestMicPermission(): Boolean {
        if (permissionsManagerUseCase.getPermissionStatus(PermissionType.MICROPHONE) == PermissionsManagerUseCase.PermissionStatus.Granted) {
            return true
        }

        if (permissionsManagerUseCase.requestPermission(PermissionType.MICROPHONE) == PermissionsManagerUseCase.PermissionStatus.Granted) {
            return true
        }

        // Only a Positive user interaction counts as a choice to open settings.
        val openSettings = commonDialogs.showDialogMicrophonePermissionDenied() is DialogResult.UserInteracted.Positive

        if (openSettings) {
            openAppSettingsUseCase()
        }

        // Returns false even after opening settings, since the grant is not known at that point.
        return false
    }
}
