/*
 * Drives a developer screen that lets a tester steer the mock Control API datasource and watch
 * what the app reads back. Construction builds a single view state tree. Presets are taken once
 * from the mock's profiles, while states, voices, soundboards and sounds are flows derived with
 * mapState from the get use cases. Click and change handlers write fields or call simulate methods
 * on the mock, and their effects reach the screen through those derived flows; connection
 * behaviour is the exception and sets its own flow as well. onCreate pops the screen when the
 * environment hides the dev menu, then starts the observer that keeps each voice's selection flag
 * in step.
 */
package net.syravan.soundboard.presentation.devmenu

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import net.syravan.soundboard.data.controlapi.datasource.mock.VMControlAPIMockDatasource
import net.syravan.soundboard.data.controlapi.datasource.mock.VMControlAPIMockProfile
import net.syravan.soundboard.data.controlapi.models.license.VMControlAPIDataLicenseType
import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.models.common.VMLicenseType
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.modules.controlapi.IVMControlAPIDatasource
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.domain.usecases.controlapi.dev.VMControlAPIMockDatasourceStoredParametersUseCase
import net.syravan.soundboard.domain.usecases.controlapi.dev.VMControlAPISwapDatasourceUseCase
import net.syravan.soundboard.domain.usecases.controlapi.get.VMControlAPIGetBackgroundSoundStateUseCase
import net.syravan.soundboard.domain.usecases.controlapi.get.VMControlAPIGetHearMyselfStateUseCase
import net.syravan.soundboard.domain.usecases.controlapi.get.VMControlAPIGetLicenseStateUseCase
import net.syravan.soundboard.domain.usecases.controlapi.get.VMControlAPIGetMuteMicStateUseCase
import net.syravan.soundboard.domain.usecases.controlapi.get.VMControlAPIGetMuteSoundsForMeStateUseCase
import net.syravan.soundboard.domain.usecases.controlapi.get.VMControlAPIGetNextFreeVoicesRollUseCase
import net.syravan.soundboard.domain.usecases.controlapi.get.VMControlAPIGetSelectedVoiceUseCase
import net.syravan.soundboard.domain.usecases.controlapi.get.VMControlAPIGetSoundboardsListUseCase
import net.syravan.soundboard.domain.usecases.controlapi.get.VMControlAPIGetVoiceChangerStateUseCase
import net.syravan.soundboard.domain.usecases.controlapi.get.VMControlAPIGetVoicesListUseCase
import net.syravan.soundboard.domain.usecases.navigation.PopBackUseCase
import net.syravan.soundboard.domain.utils.collect
import net.syravan.soundboard.domain.utils.mapState
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModel
import net.syravan.soundboard.presentation.devmenu.ControllerMockDatasourceConnectionViewState.ParameterType
import net.syravan.soundboard.presentation.devmenu.ControllerMockDatasourcePresetsViewState.PresetsViewState
import net.syravan.soundboard.presentation.devmenu.ControllerMockDatasourceSoundboardsViewState.SoundboardViewState
import net.syravan.soundboard.presentation.devmenu.ControllerMockDatasourceSoundsViewState.SoundViewState
import net.syravan.soundboard.presentation.devmenu.ControllerMockDatasourceVoicesViewState.VoiceViewState
import org.koin.core.annotation.Factory
import org.koin.core.annotation.InjectedParam
import org.koin.core.annotation.Named

/**
 * Koin creates a new instance on each request. navRequest is passed as a parameter at injection
 * time, and every other dependency comes from the graph. The datasource is resolved by the "mock"
 * qualifier.
 */
@Factory
class ControllerMockDatasourceViewModel(
    @InjectedParam private val navRequest: NavigationRequest<Unit>,
    private val popBackUseCase: PopBackUseCase,
    getHearMyselfStateUseCase: VMControlAPIGetHearMyselfStateUseCase,
    getVoiceChangerStateUseCase: VMControlAPIGetVoiceChangerStateUseCase,
    getBackgroundSoundStateUseCase: VMControlAPIGetBackgroundSoundStateUseCase,
    getMuteMicStateUseCase: VMControlAPIGetMuteMicStateUseCase,
    getMuteSoundsForMeStateUseCase: VMControlAPIGetMuteSoundsForMeStateUseCase,
    getLicenseStateUseCase: VMControlAPIGetLicenseStateUseCase,
    private val getSelectedVoiceUseCase: VMControlAPIGetSelectedVoiceUseCase,
    getVoicesListUseCase: VMControlAPIGetVoicesListUseCase,
    getSoundboardsListUseCase: VMControlAPIGetSoundboardsListUseCase,
    getNextFreeVoicesRollSecondsUseCase: VMControlAPIGetNextFreeVoicesRollUseCase,
    private val swapDatasourceUseCase: VMControlAPISwapDatasourceUseCase,
    private val mockDatasourceStoredParametersUseCase: VMControlAPIMockDatasourceStoredParametersUseCase,
    @Named("mock") private val diMockDatasource: IVMControlAPIDatasource,
) : VMViewModel() {
    companion object {
        private const val TAG = "ControllerMockDatasourceViewModel"
    }

    /**
     * The cast is checked only at run time, so construction fails with ClassCastException if the
     * "mock" binding is some other implementation. The concrete type is needed for profiles,
     * applyProfile and the simulate and state members used below.
     */
    private val mockDatasource: VMControlAPIMockDatasource = diMockDatasource as VMControlAPIMockDatasource

    /**
     * Built once during construction, so every use case here is invoked immediately. The
     * soundboards list use case is invoked twice: one result is mapped per board and the other is
     * flattened to sounds. Null inputs are collapsed to plain values. A null or Free license maps
     * to hasProLicenseState false, a null selected voice maps to "", and a null roll timer maps to
     * 0. With no roll scheduled, for example, the screen shows 0 seconds.
     */
    val viewState = ControllerMockDatasourceViewState(
        presets = mockDatasource.profiles
            .map { item -> mapPreset(item) }
            .let { items -> ControllerMockDatasourcePresetsViewState(presets = items) },
        connection = ControllerMockDatasourceConnectionViewState(
            connectWorksSuccessfully = MutableStateFlow(mockDatasource.connectWorksFine),
        ),
        settings = ControllerMockDatasourceSettingsViewState(
            mockDatasourceEnabled = swapDatasourceUseCase.isMockDatasourceInUse()
        ),
        states = ControllerMockDatasourceStatesViewState(
            available = swapDatasourceUseCase.isMockDatasourceInUse(),
            hearMyVoiceState = getHearMyselfStateUseCase.invoke(),
            voiceChangerState = getVoiceChangerStateUseCase.invoke(),
            backgroundSoundState = getBackgroundSoundStateUseCase.invoke(),
            muteMicState = getMuteMicStateUseCase.invoke(),
            muteSoundsForMeState = getMuteSoundsForMeStateUseCase.invoke(),
            hasProLicenseState = getLicenseStateUseCase.invoke()
                .mapState(viewModelScope) { dataLicense: VMLicenseType? -> dataLicense == VMLicenseType.Pro },
        ),
        voices = ControllerMockDatasourceVoicesViewState(
            available = swapDatasourceUseCase.isMockDatasourceInUse(),
            voices = getVoicesListUseCase.invoke()
                .mapState(viewModelScope, ::mapVoices),
            selectedVoice = getSelectedVoiceUseCase.invoke()
                .mapState(viewModelScope) { voice -> voice?.name ?: "" },
            freeVoicesRollRemainingSecs = getNextFreeVoicesRollSecondsUseCase.seconds()
                .mapState(viewModelScope) { seconds -> seconds ?: 0 },
        ),
        soundboards = ControllerMockDatasourceSoundboardsViewState(
            available = swapDatasourceUseCase.isMockDatasourceInUse(),
            soundboards = getSoundboardsListUseCase.invoke()
                .mapState(viewModelScope, ::mapSoundboards),
        ),
        sounds = ControllerMockDatasourceSoundsViewState(
            available = swapDatasourceUseCase.isMockDatasourceInUse(),
            sounds = getSoundboardsListUseCase.invoke()
                .mapState(viewModelScope, ::mapSounds),
        ),
    )

    /**
     * popBackUseCase does not return early from this method, so initObservers runs even when the
     * dev menu is unavailable.
     */
    override suspend fun onCreate() {
        if (!VMBuildConfig.ENVIRONMENT.devMenuAvailable) {
            popBackUseCase.invoke()
        }

        initObservers()
    }

    /**
     * mapVoices sets isSelected only when the voice list is re-emitted. This observer covers the
     * other case, where the selection changes while the list stays the same. On each emission it
     * rewrites the flag on every entry of the current list. A null voice makes the comparison null
     * == id, so every entry with a non-null id becomes unselected.
     */
    private fun initObservers() {
        getSelectedVoiceUseCase.invoke()
            .collect(viewModelScope) { voice ->
                viewState.voices.voices.value.forEach { voiceState ->
                    voiceState.isSelected.value = (voice?.id == voiceState.id)
                }
            }
    }

    /**
     * [ControllerMockDatasourcePresetsViewState]
     */

    private fun mapPreset(item: VMControlAPIMockProfile): PresetsViewState = PresetsViewState(
        id = item.id,
        name = item.name,
        description = item.description,
    )

    /**
     * The id should be one produced by mapPreset from mockDatasource.profiles. Nothing here checks
     * whether it exists.
     */
    fun onApplyPresetClick(id: String) {
        mockDatasource.applyProfile(id)
    }


    /**
     * [ControllerMockDatasourceConnectionViewState]
     */
    private fun connectionBehaviourChanged(connWorks: Boolean) {
        // The view flow was seeded from connectWorksFine only once, at construction. It is
        // therefore set by hand after writing the mock, or the switch would show the old value.
        mockDatasource.connectWorksFine = connWorks
        viewState.connection.connectWorksSuccessfully.value = connWorks
    }

    /**
     * ConnectionBehaviour is the only case, so newStat always becomes the mock's connectWorksFine
     * value.
     */
    fun connectionParameterChanged(type: ParameterType, newStat: Boolean) {
        when (type) {
            ParameterType.ConnectionBehaviour -> connectionBehaviourChanged(connWorks = newStat)
        }
    }

    /**
     * [ControllerMockDatasourceSettingsViewState]
     */
    private fun datasourceChanged(mockEnabled: Boolean) {
        // Runs on Dispatchers.Default. The stored isEnabled flag is written only after the swap
        // call returns, so an exception from the swap leaves the flag unchanged.
        viewModelScope.launch(Dispatchers.Default) {
            if (mockEnabled) {
                swapDatasourceUseCase.swapToMockDatasource()
            } else {
                swapDatasourceUseCase.swapToRealDatasource()
            }

            mockDatasourceStoredParametersUseCase.isEnabled = mockEnabled
        }
    }

    /**
     * Datasource is the only settings parameter. Its boolean picks the mock datasource when true
     * and the real one when false.
     */
    fun settingsParameterChanged(type: ControllerMockDatasourceSettingsViewState.ParameterType, newStat: Boolean) {
        when (type) {
            ControllerMockDatasourceSettingsViewState.ParameterType.Datasource -> datasourceChanged(mockEnabled = newStat)
        }
    }

    /**
     * No view state is touched here. Any visible effect has to arrive through the flows derived
     * from the get use cases.
     */
    fun onForceConnectionCloseClick() {
        mockDatasource.simulateConnectionClose()
    }

    /**
     * [ControllerMockDatasourceStatesViewState]
     */
    fun stateParameterChanged(type: ControllerMockDatasourceStatesViewState.ParameterType, newStat: Boolean) {
        // Only mock fields are written here. The matching view flags change when the get use cases
        // re-emit. HasProLicense maps true to Pro and false to Free, and the license mapping above
        // reads Pro back as true.
        viewModelScope.launch {
            when (type) {
                ControllerMockDatasourceStatesViewState.ParameterType.HearMyself -> mockDatasource.hearMyVoiceState = newStat
                ControllerMockDatasourceStatesViewState.ParameterType.VoiceChanger -> mockDatasource.voiceChangerState = newStat
                ControllerMockDatasourceStatesViewState.ParameterType.BackgroundSound -> mockDatasource.backgroundEffectState = newStat
                ControllerMockDatasourceStatesViewState.ParameterType.MuteMic -> mockDatasource.muteMicState = newStat
                ControllerMockDatasourceStatesViewState.ParameterType.MuteSoundsForMe -> mockDatasource.muteSoundsForMeState = newStat
                ControllerMockDatasourceStatesViewState.ParameterType.HasProLicense -> mockDatasource.licenseType =
                    if (newStat) VMControlAPIDataLicenseType.Pro else VMControlAPIDataLicenseType.Free
            }
        }
    }

    /**
     * [ControllerMockDatasourceVoicesViewState]
     */
    private fun mapVoices(items: List<VMVoice>) = items.map { voice ->
        VoiceViewState(
            id = voice.id,
            name = voice.name,
            isEnabled = MutableStateFlow(voice.attributes.enabled),
            isSelected = MutableStateFlow(getSelectedVoiceUseCase.invoke().value?.id == voice.id),
            isNew = MutableStateFlow(voice.attributes.new),
            isCustom = MutableStateFlow(voice.attributes.custom),
            isFavourite = MutableStateFlow(false),
            isPurchased = MutableStateFlow(voice.attributes.purchased),
        )
    }

    /**
     * The new voice starts with every flag false. In mapVoices only isFavourite is fixed (always
     * false); the other flags come from the voice's attributes.
     */
    fun onAddVoiceClick() {
        mockDatasource.simulateAddVoice(enabled = false, isNew = false, custom = false, favorite = false, purchased = false)
    }

    /**
     * The voice is removed in the mock only. The list, and the selection flags rebuilt from it,
     * update when the voices flow re-emits.
     */
    fun onRemoveVoiceClick(id: String) {
        mockDatasource.simulateRemoveVoice(voiceId = id)
    }

    /**
     * Every flag except isSelected goes to simulateUpdateVoice. isSelected is handled separately
     * through the mock's selectedVoice.
     */
    fun onVoiceUpdated(
        id: String,
        isEnabled: Boolean,
        isSelected: Boolean,
        isNew: Boolean,
        isCustom: Boolean,
        isFavourite: Boolean,
        isPurchased: Boolean,
    ) {
        // The id is looked up in the current view list first. An id that is not listed is ignored
        // completely, including the flag update.
        viewState.voices.voices.value
            .firstOrNull { voice -> voice.id == id }
            ?.also { voice ->
                mockDatasource.simulateUpdateVoice(
                    voiceId = id,
                    enabled = isEnabled,
                    isNew = isNew,
                    custom = isCustom,
                    favorite = isFavourite,
                    purchased = isPurchased,
                )

                // Selection is written only when the requested state differs from the shown flag.
                // Example: voice A is shown selected and the user unticks it, so selectedVoice
                // becomes null. Ticking B while A is selected sets selectedVoice to B.
                if (isSelected != voice.isSelected.value) {
                    mockDatasource.selectedVoice = if (isSelected) id else null
                }
            }
    }

    /**
     * The picked voice comes back through the selected voice flow, and the observer in
     * initObservers then moves the isSelected flags.
     */
    fun onSelectRandomVoiceClick() {
        mockDatasource.simulateSelectRandomVoice()
    }

    /**
     * The delay is forwarded unchanged. The resulting countdown is shown through
     * freeVoicesRollRemainingSecs, where a null value reads as 0.
     */
    fun onSetFreeVoicesRollTimerClick(fireInSeconds: Int) {
        mockDatasource.simulateNextFreeVoicesRoll(fireInSeconds)
    }

    /**
     * No view state changes here directly. Nothing in this screen's view state maps voice
     * parameter values.
     */
    fun onSetRandomVoiceParameterValuesClick() {
        mockDatasource.simulateVoiceParameterValueChange()
    }

    /**
     * [ControllerMockDatasourceSoundboardsViewState]
     */
    private fun mapSoundboards(items: List<VMSoundboard>) = items.map { soundboard ->
        SoundboardViewState(
            id = soundboard.id,
            name = soundboard.name,
            isEnabled = MutableStateFlow(true),
            requiresPro = MutableStateFlow(false),
            isCustom = MutableStateFlow(soundboard.type == VMSoundboard.Type.Custom),
        )
    }

    /**
     * The new soundboard starts with enabled, requiresPro and custom all false.
     */
    fun onAddSoundboardClick() {
        mockDatasource.simulateAddSoundboard(enabled = false, requiresPro = false, custom = false)
    }

    /**
     * The board is removed in the mock only. The soundboards list and the flattened sounds list
     * both update from the same use case.
     */
    fun onRemoveSoundboardClick(id: String) {
        mockDatasource.simulateRemoveSoundboard(soundboardId = id)
    }

    /**
     * mapSoundboards fixes isEnabled to true and requiresPro to false. Of the three flags sent,
     * only isCustom can be seen changing, through the board type.
     */
    fun onSoundboardUpdated(
        id: String,
        isEnabled: Boolean,
        requiresPro: Boolean,
        isCustom: Boolean,
    ) {
        // The id is forwarded as is, with no lookup in the current list as onVoiceUpdated does.
        mockDatasource.simulateUpdateSoundboard(
            soundboardId = id,
            enabled = isEnabled,
            custom = isCustom,
            reqPro = requiresPro,
        )
    }

    /**
     * [ControllerMockDatasourceSoundsViewState]
     */
    private fun mapSounds(items: List<VMSoundboard>) = items.flatMap { soundboard ->
        return@flatMap soundboard.sounds.map { sound ->
            SoundViewState(
                id = sound.id,
                name = sound.name,
                isEnabled = MutableStateFlow(false),
                showPro = MutableStateFlow(false),
                isCustom = MutableStateFlow(false)
            )
        }
    }.distinctBy { soundViewState -> soundViewState.id }

    /**
     * mapSounds flattens the sounds of every soundboard and keeps the first entry per id, with
     * every flag false. Example: board X holds sounds 1 and 2, and board Y holds 2 and 3, so the
     * list shows 1, 2, 3.
     */
    fun onAddSoundClick() {
        mockDatasource.simulateAddSound(enabled = false, custom = false, reqPro = false)
    }

    /**
     * Sounds are listed per id across all boards, so an id shared by several boards appears as a
     * single entry.
     */
    fun onRemoveSoundClick(id: String) {
        mockDatasource.simulateRemoveSound(soundId = id)
    }

    /**
     * The sound view flags are all fixed to false in mapSounds. The values sent here do not show
     * up in this screen's sound entries.
     */
    fun onSoundUpdated(
        id: String,
        isEnabled: Boolean,
        isCustom: Boolean,
        reqPro: Boolean,
    ) {
        // The id goes straight to the mock, with no check against the current sound list.
        mockDatasource.simulateUpdateSound(soundId = id, enabled = isEnabled, custom = isCustom, reqPro = reqPro)
    }
}
