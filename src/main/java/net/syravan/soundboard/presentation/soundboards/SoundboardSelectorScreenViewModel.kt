/*
 * Drives a screen where the user picks one or more soundboards that can take new sounds and
 * returns that choice to the screen that opened it. Candidates come from the grid manager's
 * current state, keeping only boards that accept new sounds and dropping the board given as the
 * origin in the navigation args. While the screen is started, every session emission reloads that
 * list, and a missing session clears it. The selection is a toggled list that enables saving and
 * can be seeded from a preselected board or from a board just made through the create-soundboard
 * route. Saving pops back with the selected list as a successful result.
 */
package net.syravan.soundboard.presentation.soundboards

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import net.syravan.soundboard.domain.models.navigation.CreateSoundBoardScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.SoundboardSelectorScreenNavigationRoute
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerUseCase
import net.syravan.soundboard.domain.usecases.navigation.NavigateToForResultUseCase
import net.syravan.soundboard.domain.usecases.navigation.PopBackUseCase
import net.syravan.soundboard.domain.usecases.syravan.GetSyravanAPISessionUseCase
import net.syravan.soundboard.domain.utils.mapState
import net.syravan.soundboard.presentation.common.flow.CStateFlow
import net.syravan.soundboard.presentation.common.flow.cStateFlow
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModel

import org.koin.core.annotation.Factory
import org.koin.core.annotation.InjectedParam

/**
 * Koin builds a fresh instance per injection, and the navigation request is passed in as a
 * parameter rather than resolved from the graph.
 */
@Factory
class SoundboardSelectorScreenViewModel internal constructor(
    @InjectedParam
    private val navRequest: NavigationRequest<SoundboardSelectorScreenNavigationRoute.Args>,
    private val getSyravanAPISessionUseCase: GetSyravanAPISessionUseCase,
    private val gridManagerUseCase: GridManagerUseCase,
    private val navigateToForResultUseCase: NavigateToForResultUseCase,
    private val popBackUseCase: PopBackUseCase,
    private val tracker: SoundboardsEventTracker
) : VMViewModel() {

    companion object {
        private const val TAG = "SoundboardSelectorScreenViewModel"
    }

    private val _soundboards: MutableStateFlow<List<VMSoundboard>> = MutableStateFlow(emptyList())
    val soundboards: CStateFlow<List<VMSoundboard>> = _soundboards.asStateFlow().cStateFlow()

    private val _showEmptySoundboardsLibrary = MutableStateFlow(false)
    val showEmptySoundboardsLibrary: CStateFlow<Boolean> = _showEmptySoundboardsLibrary.asStateFlow().cStateFlow()

    private val _selectedSoundboards: MutableStateFlow<List<VMSoundboard>> =
        MutableStateFlow(emptyList())
    val selectedSoundboards: CStateFlow<List<VMSoundboard>> = _selectedSoundboards.asStateFlow().cStateFlow()

    /**
     * Null when the request carries no args or no origin board, in which case no board is filtered
     * out.
     */
    private val _fromSoundboard: MutableStateFlow<VMSoundboard?> =
        MutableStateFlow(navRequest.args?.fromSoundboard)
    val fromSoundboard: CStateFlow<VMSoundboard?> = _fromSoundboard.asStateFlow().cStateFlow()

    /**
     * Read once at construction, so every later load reapplies the same board.
     */
    private val preselectedSoundboard = navRequest.args?.preselectedSoundboard

    /**
     * Stays set after a board is created, so each later reload reselects that board.
     */
    private val _justCreatedSoundboardId: MutableStateFlow<String?> = MutableStateFlow(null)
    val justCreatedSoundboardId: CStateFlow<String?> = _justCreatedSoundboardId.asStateFlow().cStateFlow()

    val saveButtonEnabled: CStateFlow<Boolean> = selectedSoundboards.mapState(viewModelScope) {
        it.isNotEmpty()
    }.cStateFlow()

    private var collectLoginJob: Job? = null
    /**
     * True whenever the session flow holds null.
     */
    val showLogin: CStateFlow<Boolean> =
        getSyravanAPISessionUseCase().mapState(viewModelScope) { it == null }.cStateFlow()

    override suspend fun onStart() {
        listenSessionChanges()
    }

    override suspend fun onRefresh() {
        loadData()
    }

    override suspend fun onStop() {
        stopListeningSessionChanges()
    }

    private fun listenSessionChanges() {
        // Cancelling first keeps repeated onStart calls from stacking several collectors that
        // would each reload the data.
        collectLoginJob?.cancel()
        collectLoginJob = viewModelScope.launch {
            getSyravanAPISessionUseCase().collect { session ->
                loadData(session != null)
            }
        }
    }

    private fun stopListeningSessionChanges() {
        collectLoginJob?.cancel()
        collectLoginJob = null
    }

    /**
     * The default reads the session at call time, which is how onRefresh reloads without a session
     * argument.
     */
    suspend fun loadData(
        sessionExists: Boolean = getSyravanAPISessionUseCase().value != null,
    ) {
        // Only the list is cleared here; the selection and the empty-library flag keep their last
        // values.
        if (!sessionExists) {
            _soundboards.value = emptyList()
            return
        }
        getSoundboards()

        // Each load overwrites the selection, replacing boards the user toggled with just the
        // preselected one.
        if (preselectedSoundboard != null)
            _selectedSoundboards.value = listOf(preselectedSoundboard)

        // Runs after the preselection, so a just-created board wins; if it is not in the filtered
        // list, the earlier selection stays.
        if (justCreatedSoundboardId.value != null) {
            val soundboard = _soundboards.value.firstOrNull { it.id == _justCreatedSoundboardId.value }
            if (soundboard != null)
                _selectedSoundboards.value = listOf(soundboard)
        }
    }

    // Only soundboards that accept new sounds, excluding the one the user came from
    private suspend fun getSoundboards() {
        try {
            // A null soundboards list in the grid state is treated as empty rather than failing.
            val soundboards =
                gridManagerUseCase.state.value.soundboards
                    ?.filter {
                        it.capabilities.canAddNewSounds == VMSoundboard.Capabilities.AddNewItemsCapability.Yes
                    } ?: emptyList()

            // Example: with A, B and C all able to add sounds and B as the origin, the list
            // becomes A and C.
            _soundboards.value =
                if (_fromSoundboard.value != null)
                    soundboards.filter { it.id != _fromSoundboard.value?.id }
                else
                    soundboards

            _showEmptySoundboardsLibrary.value = _soundboards.value.isEmpty()

        } catch (e: Exception) {
            VMLog.e(TAG, "Error loading soundboards -> $e")
            _soundboards.value = emptyList()
            _showEmptySoundboardsLibrary.value = true
        }
    }

    fun selectSoundboard(soundboard: VMSoundboard) {
        // Membership uses equality, so tapping a selected board removes it and tapping any other
        // adds it.
        if (_selectedSoundboards.value.contains(soundboard))
            _selectedSoundboards.value -= soundboard
        else
            _selectedSoundboards.value += soundboard
    }

    fun onSelectCreateSoundboard() {
        viewModelScope.launch {
            tracker.sendCreateSoundboard(
                sourceAction = SoundboardsEventTracker.CreateSoundboardSourceAction.SoundCard,
                soundboard = null,
                step = SoundboardsEventTracker.CreateSoundboardStep.SelectName
            )
            // The create screen's result is cast to a soundboard; a null result ends the flow
            // without the completion event or any selection change.
            val soundboard = navigateToForResultUseCase.invoke(
                CreateSoundBoardScreenNavigationRoute.request()
            ) as VMSoundboard?
            if (soundboard == null) return@launch
            tracker.sendCreateSoundboard(
                sourceAction = SoundboardsEventTracker.CreateSoundboardSourceAction.SoundCard,
                soundboard = soundboard,
                step = SoundboardsEventTracker.CreateSoundboardStep.Completed
            )
            // The id is set before the refresh so a reload racing with this block already knows
            // which board to select.
            _justCreatedSoundboardId.value = soundboard.id
            // The grid state must be refreshed first, or getSoundboards would not see the new
            // board.
            gridManagerUseCase.refreshData()
            getSoundboards()
            selectSoundboard(soundboard)
        }
    }

    /**
     * Always reports success, with whatever is selected when the tap is handled.
     */
    fun onSaveTap() {
        viewModelScope.launch {
            popBackUseCase.invoke(
                result = SoundboardSelectorScreenResult(
                    success = true,
                    soundboards = selectedSoundboards.value
                )
            )
        }
    }
}
