/*
 * Runs the search part of the main soundboard screen. It keeps the search bar, category rows,
 * result grids and chosen source as state flows, and turns taps and scroll ends into searches.
 * Every search goes through updateSearch, which runs either a paged sound search (appended page by
 * page on scroll) or a voice search, depending on the selected source. onCreate has to run first:
 * it loads the categories and starts the collectors that search when the bar opens and clear
 * everything when it closes. The add handlers check login, choose target soundboards, show a
 * dialog, then refresh the grid manager and close the bar.
 */
package net.syravan.soundboard.presentation.soundboards

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.models.navigation.SoundboardSelectorScreenNavigationRoute
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.models.tuna.TunaSound
import net.syravan.soundboard.domain.models.tuna.TunaSoundCategory
import net.syravan.soundboard.domain.models.tuna.responses.SearchSoundsResponse
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.models.syravan.VoiceCategory
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.platform.Platform
import net.syravan.soundboard.domain.usecases.actions.SoundItemTapActionHandlerUseCase
import net.syravan.soundboard.domain.usecases.actions.StopAllSoundsActionHandlerUseCase
import net.syravan.soundboard.domain.usecases.grid.GridItemPressFeedbackVibrateUseCase
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerMode
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerUseCase
import net.syravan.soundboard.domain.usecases.mainsoundboard.LastSelectedSearchSourceUseCase
import net.syravan.soundboard.domain.usecases.mediaplayer.MultipleInputPlayerUseCase
import net.syravan.soundboard.domain.usecases.navigation.NavigateToForResultUseCase
import net.syravan.soundboard.domain.usecases.session.LoginFlowUseCase
import net.syravan.soundboard.domain.usecases.tuna.ListSoundCategoriesUseCase
import net.syravan.soundboard.domain.usecases.tuna.SearchSoundsUseCase
import net.syravan.soundboard.domain.usecases.syravan.GetSyravanAPISessionUseCase
import net.syravan.soundboard.domain.usecases.syravan.ListVoiceCategoriesUseCase
import net.syravan.soundboard.domain.usecases.syravan.SearchVoicesUseCase
import net.syravan.soundboard.domain.utils.collect
import net.syravan.soundboard.domain.utils.mapState
import net.syravan.soundboard.domain.utils.toVMSound
import net.syravan.soundboard.presentation.common.flow.cStateFlow
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModel
import net.syravan.soundboard.presentation.soundboards.models.AddSoundsToSoundboardResult
import net.syravan.soundboard.presentation.soundboards.models.search.MainSoundboardSearchSource
import org.koin.core.annotation.Factory
import org.koin.core.component.KoinComponent

@Factory
class MainScreenSearchViewModel internal constructor(
    private val searchSoundsUseCase: SearchSoundsUseCase,
    private val listSoundCategoriesUseCase: ListSoundCategoriesUseCase,
    private val dialogs: MainScreenViewModelDialogs,
    private val getSyravanAPISessionUseCase: GetSyravanAPISessionUseCase,
    private val loginFlowUseCase: LoginFlowUseCase,
    private val navigateToForResultUseCase: NavigateToForResultUseCase,
    private val tracker: SoundboardsEventTracker,
    internal val gridItemPressFeedbackVibrateUseCase: GridItemPressFeedbackVibrateUseCase,
    internal val multipleInputPlayerUseCase: MultipleInputPlayerUseCase,
    private val soundItemTapActionHandlerUseCase: SoundItemTapActionHandlerUseCase,
    private val gridManagerUseCase: GridManagerUseCase,
    private val searchVoicesUseCase: SearchVoicesUseCase,
    internal val lastSelectedSearchSourceUseCase: LastSelectedSearchSourceUseCase,
    private val listVoiceCategoriesUseCase: ListVoiceCategoriesUseCase,
    internal val stopAllSoundsActionHandlerUseCase: StopAllSoundsActionHandlerUseCase,
) : VMViewModel(),
    KoinComponent {

    companion object {
        /**
         * Log tag used by every catch block in this class when it reports a failed search or
         * category load.
         */
        private const val TAG = "MainSoundboardSearchViewModel"
        /**
         * Number of sounds asked for per request; after page 3 has been appended, the sound grid
         * holds up to 180 items.
         */
        private const val SEARCH_SOUNDS_PAGE_SIZE = 60
    }

    /**
     * Guard set by onScrollEnd before it fetches a page and cleared in the finally of both
     * searches, so scroll-end events that arrive while a fetch runs are dropped.
     */
    private var isSearchingOnScroll = false
    /**
     * Last sound response, read by onScrollEnd to compare lastPage with the current page; it stays
     * null until the first sound search returns.
     */
    private var searchSoundsResponse: SearchSoundsResponse? = null
    /**
     * Lazy, so the cast runs only the first time an add handler needs the parent's grid state or a
     * share is made; it throws if the parent is not a MainScreenViewModel.
     */
    private val parentViewModel: MainScreenViewModel
            by lazy { getParentViewModel() as MainScreenViewModel }

    // search bar fields
    private val _searchIsActive = MutableStateFlow(false)
    val searchIsActive = _searchIsActive.asStateFlow().cStateFlow()
    private val _searchQuery = MutableStateFlow("")
    /**
     * Both searchSounds and searchVoices read this value as the search term at the moment they
     * run.
     */
    val searchQuery = _searchQuery.asStateFlow().cStateFlow()

    // selected categories rows
    private val allSoundsCategory =
        TunaSoundCategory("All")
    /**
     * Like allSoundsCategory, this sentinel heads its category list and is the starting selection;
     * it is passed to searchVoices as it is, while the sound sentinel becomes a null filter.
     */
    private val allVoicesCategory =
        VoiceCategory("All")

    private val _selectedSoundCategory =
        MutableStateFlow<TunaSoundCategory>(allSoundsCategory)
    val selectedSoundCategory =
        _selectedSoundCategory.asStateFlow().cStateFlow()
    private val _selectedVoiceCategory =
        MutableStateFlow<VoiceCategory>(allVoicesCategory)
    val selectedVoiceCategory =
        _selectedVoiceCategory.asStateFlow().cStateFlow()
    /**
     * Empty until fillCategories runs; after that, each list starts with its All sentinel.
     */
    private val _soundCategoriesList =
        MutableStateFlow<List<TunaSoundCategory>>(emptyList())
    val soundCategoriesList =
        _soundCategoriesList.asStateFlow().cStateFlow()
    private val _voiceCategoriesList =
        MutableStateFlow<List<VoiceCategory>>(emptyList())
    val voiceCategoriesList =
        _voiceCategoriesList.asStateFlow().cStateFlow()

    // search results grid fields
    private val _selectedSoundItem =
        MutableStateFlow<SelectedItem?>(null)
    /**
     * Set by a sound tap and read by the add, share and onStopWhenNotPlaying handlers; resetValues
     * clears it.
     */
    val selectedSoundItem = _selectedSoundItem.asStateFlow().cStateFlow()
    private val _selectedVoiceItem =
        MutableStateFlow<SelectedItem?>(null)
    val selectedVoiceItem = _selectedVoiceItem.asStateFlow().cStateFlow()
    /**
     * Starts with the text for an inactive bar, which matches _searchIsActive starting false.
     */
    private val _searchPlaceholder = MutableStateFlow(Lokalise.searchPlaceholderAll)
    val searchPlaceholder = _searchPlaceholder.asStateFlow().cStateFlow()

    /**
     * True only while the grid manager is in PREPARE mode; it is derived in viewModelScope, so it
     * follows every grid manager state change.
     */
    val addSoundButtonAvailable =
        gridManagerUseCase.state
            .mapState(viewModelScope) {
                it.mode == GridManagerMode.PREPARE
            }.cStateFlow()

    // pagination
    private var resultSoundsCurrentPage = 1
    /**
     * Raw sounds kept in the same order as _gridSounds, so the add handler can find the TunaSound
     * behind a selected VMSound by id.
     */
    private var _searchResultSounds =
        MutableStateFlow<List<TunaSound>>(mutableListOf())
    private var _gridSounds =
        MutableStateFlow<List<VMSound>>(mutableListOf())
    val gridSounds = _gridSounds.asStateFlow().cStateFlow()
    /**
     * Replaced whole on each voice search; voices have no paging.
     */
    private var _gridVoices =
        MutableStateFlow<List<VMVoice>>(mutableListOf())
    val gridVoices = _gridVoices.asStateFlow().cStateFlow()

    // Source selection
    internal val _selectedSearchSource =
        MutableStateFlow(MainSoundboardSearchSource.Sounds)
    val selectedSearchSource =
        _selectedSearchSource.asStateFlow().cStateFlow()

    /**
     * Login snapshot taken at construction; onCreate reads it to pick the starting source.
     */
    internal var _userIsLoggedIn =
        MutableStateFlow(loginFlowUseCase.isLoggedIn())
    val userIsLoggedIn =
        _userIsLoggedIn.asStateFlow().cStateFlow()

    // region View Model Lifecycle
    override suspend fun onCreate() {
        // Reset first, so a search starts from page 1 with an empty query and no selection.
        this.resetValues()
        // Suspends until the categories load or fail, so the collectors below are registered only
        // after that.
        fillCategories()

        // Opening the bar searches with the current query and category; closing it clears query,
        // results, selection and page, and stops all sounds.
        searchIsActive.collect(viewModelScope) { isActive ->
                updateSearchPlaceholder()
                if (isActive) {
                    updateSearch(newSearch = true)
                } else {
                    resetValues()
                    stopAllSoundsActionHandlerUseCase()
                }
            }
        // Does not search itself; the caller that changes the source runs the search.
        selectedSearchSource.collect(viewModelScope) { source ->
                updateSearchPlaceholder()
                lastSelectedSearchSourceUseCase.set(source)
                multipleInputPlayerUseCase.stopAllPlayers()
            }
        // Logged-in users get their last saved source, or Voices when none is saved; everyone else
        // gets Sounds.
        if (_userIsLoggedIn.value) {
            _selectedSearchSource.value =
                lastSelectedSearchSourceUseCase.get() ?: MainSoundboardSearchSource.Voices
        } else {
            _selectedSearchSource.value = MainSoundboardSearchSource.Sounds
        }
        // Losing the session forces the source back to Sounds, because selecting Voices requires a
        // login; every session change reruns the search.
        getSyravanAPISessionUseCase().collect(viewModelScope, LoginSessionCollector(this))
    }

    /**
     * Back closes the search bar, and the searchIsActive collector then does the reset.
     */
    internal override suspend fun onBack() {
        this.onSearchFieldActiveChange(false)
    }
    // endregion

    // region Event Handlers
    fun onQueryChange(newQuery: String) {
        // A repeated identical query is ignored, so it does not restart the search.
        if (newQuery != _searchQuery.value) {
            _searchQuery.value = newQuery
            onSearch()
        }
    }

    /**
     * Results are not cleared here; newSearch = true replaces the grid once the response arrives.
     */
    private fun onSearch() = viewModelScope.launch {
        // A new query starts again from page 1, as a category tap does.
        resetCurrentSearchResultSoundsPage()
        this@MainScreenSearchViewModel.updateSearch(newSearch = true)
    }

    /**
     * Only flips the flag; the collector in onCreate does the searching or resetting.
     */
    fun onSearchFieldActiveChange(active: Boolean) = viewModelScope.launch {
        _searchIsActive.value = active
    }

    fun onSearchSourceSelectorTap(source: MainSoundboardSearchSource) {
        // A logged-out Voices tap shows the login promo and logs in silently on Positive; the
        // source is not switched here in any case.
        if (source == MainSoundboardSearchSource.Voices && !loginFlowUseCase.isLoggedIn()) {
            viewModelScope.launch {
                when (dialogs.showRealtimeLoginPromoDialog()) {
                    is DialogResult.UserInteracted.Positive -> loginFlowUseCase.login(showDialogs = false)
                    else -> {}
                }
            }
            return
        }

        // Setting the source fires its collector (placeholder, saved source, stopped players); the
        // new search from page 1 runs here.
        _selectedSearchSource.value = source
        resetCurrentSearchResultSoundsPage()
        updateSearch(newSearch = true)
    }

    fun onSoundCategoryTap(tunaSoundCategory: TunaSoundCategory) {
        viewModelScope.launch {
            _selectedSoundCategory.value = tunaSoundCategory
            multipleInputPlayerUseCase.stopAllPlayers()
            // Clearing at once removes the old category's sounds from the grid before the new
            // response arrives.
            resetSearchResultSounds()
            resetCurrentSearchResultSoundsPage()
            updateSearch(newSearch = true)
        }
    }

    fun onVoiceCategoryTap(voiceCategory: VoiceCategory) {
        viewModelScope.launch {
            _selectedVoiceCategory.value = voiceCategory
            multipleInputPlayerUseCase.stopAllPlayers()
            // Clears the sound lists, not the voice grid; searchVoices then replaces the voice
            // grid whole.
            resetSearchResultSounds()
            resetCurrentSearchResultSoundsPage()
            updateSearch(newSearch = true)
        }
    }

    fun onGridCellTap(item: Any?) {
        viewModelScope.launch {
            // Feedback comes first; an item that is neither a VMSound nor a VMVoice, null
            // included, only vibrates.
            gridItemPressFeedbackVibrateUseCase()
            when (item) {
                is VMSound -> onGridSoundTap(item)
                is VMVoice -> onGridVoiceTap(item)
            }
        }
    }

    internal suspend fun onGridSoundTap(sound: VMSound) {
        _selectedSoundItem.value = SelectedItem(sound)
        // The tap handler decides the play mode; every result except NotPlayed is tracked as a
        // community sound play.
        val playMode = soundItemTapActionHandlerUseCase(sound)

        if (playMode != SoundItemTapActionHandlerUseCase.PlayMode.NotPlayed) {
            tracker.sendPlaySound(
                SoundboardsEventTracker.PlaySoundSourceAction.CommunitySounds,
                sound.id,
                sound.name,
                false,
            )
        }
    }

    /**
     * A voice tap only selects; it plays nothing.
     */
    internal fun onGridVoiceTap(voice: VMVoice) {
        _selectedVoiceItem.value = SelectedItem(voice = voice)
    }
    // endregion

    // region Helper Fuctions
    internal fun updateSearch(newSearch: Boolean = false) {
        // Each call starts its own coroutine, and the source it reads at that moment decides which
        // search runs.
        viewModelScope.launch {
            if (this@MainScreenSearchViewModel.selectedSearchSource.value == MainSoundboardSearchSource.Sounds) {
                searchSounds(newSearch)
            } else {
                searchVoices()
            }
        }
    }

    internal fun resetValues() {
        resetSearchResultSounds()
        resetSelectedItems()
        resetCurrentSearchResultSoundsPage()
        resetSearchQuery()
    }

    /**
     * With newSearch the response replaces both lists; without it the page is appended, as a
     * scroll page is.
     */
    private suspend fun searchSounds(newSearch: Boolean = false) {
        try {
            val response = searchSoundsUseCase(
                size = SEARCH_SOUNDS_PAGE_SIZE,
                page = resultSoundsCurrentPage,
                searchTerm = searchQuery.value,
                categoryFilter = if (selectedSoundCategory.value == allSoundsCategory) {
                    // The All sentinel means no category filter; any other category sends its id.
                    null
                } else {
                    selectedSoundCategory.value.id
                },
                sort = "trending"
            )
            searchSoundsResponse = response

            // With an empty query the first page is shuffled, so browsing shows a new order each
            // time; appended pages keep their server order.
            val isDefaultValues = searchQuery.value.isEmpty()
            if (newSearch) {
                _searchResultSounds.value =
                    if (isDefaultValues) response.sounds.shuffled() else response.sounds
                _gridSounds.value = _searchResultSounds.value.map { sound -> sound.toVMSound() }
            } else {
                // Page 1 gives 60 sounds, and a scroll fetch of page 2 appends 60 more, so both
                // lists hold 120 in matching positions.
                _searchResultSounds.value = _searchResultSounds.value + response.sounds
                _gridSounds.value = _gridSounds.value + response.sounds.map { sound ->
                    sound.toVMSound()
                }
            }
        } catch (e: Exception) {
            VMLog.e(
                TAG,
                "Error searching sounds -> Exception = $e"
            )
            // A failed scroll page is requested again on the next scroll.
            if (!newSearch && resultSoundsCurrentPage > 1) {
                resultSoundsCurrentPage -= 1
            }
        } finally {
            // Cleared on success and on failure alike, so a failed fetch does not block later
            // scrolls.
            isSearchingOnScroll = false
        }
    }

    /**
     * Ignores the page counter; the whole result for the query and category replaces the voice
     * grid.
     */
    private fun searchVoices() {
        try {
            val result = searchVoicesUseCase.searchVoices(searchQuery.value, selectedVoiceCategory.value)
            _gridVoices.value = result
        } catch (e: Exception) {
            VMLog.e(
                TAG,
                "Error searching voices -> Exception = $e"
            )
        } finally {
            isSearchingOnScroll = false
        }
    }

    private suspend fun fillCategories() {
        try {
            // If the sound call throws, the voice line never runs and the voice list keeps its
            // earlier value; the catch then leaves only All in the sound list.
            _soundCategoriesList.value = listOf(allSoundsCategory) + listSoundCategoriesUseCase()
            _voiceCategoriesList.value = listOf(allVoicesCategory) + listVoiceCategoriesUseCase()
        } catch (e: Exception) {
            VMLog.e(
                TAG,
                "Error obtaining categories -> Exception = $e"
            )
            _soundCategoriesList.value = listOf(allSoundsCategory)
        }
    }

    internal fun resetCurrentSearchResultSoundsPage() {
        resultSoundsCurrentPage = 1
    }

    private fun resetSearchQuery() {
        _searchQuery.value = ""
    }

    private fun resetSearchResultSounds() {
        _searchResultSounds.value = emptyList()
        _gridSounds.value = emptyList()
    }

    private fun resetSelectedItems() {
        _selectedSoundItem.value = null
        _selectedVoiceItem.value = null
    }

    /**
     * An active bar shows the text for the selected source; an inactive bar shows the All text
     * whatever the source.
     */
    internal fun updateSearchPlaceholder() {
        if (searchIsActive.value) {
            when (selectedSearchSource.value) {
                MainSoundboardSearchSource.Voices -> {
                    _searchPlaceholder.value = Lokalise.searchPlaceholderVoices
                }
                MainSoundboardSearchSource.Sounds -> {
                    _searchPlaceholder.value = Lokalise.searchPlaceholderSounds
                }
            }
        } else {
            _searchPlaceholder.value = Lokalise.searchPlaceholderAll
        }
    }
    // endregion

    // region Scroll Handlers
    fun onScrollEnd() {
        // With lastPage 3 and page 3 current, nothing happens; with page 1 current, page 2 is
        // requested. A null response also advances the page, and in Voices mode updateSearch runs
        // searchVoices, which ignores the page.
        viewModelScope.launch {
            if (!isSearchingOnScroll) {
                val response = searchSoundsResponse
                if (response == null || response.lastPage != resultSoundsCurrentPage) {
                    resultSoundsCurrentPage += 1
                    isSearchingOnScroll = true
                    updateSearch()
                }
            }
        }
    }
    // endregion

    // region Action Handlers
    internal suspend fun onStopWhenNotPlaying() {
        // Sends the selected sound back through the tap handler, which decides what a tap does
        // now; voice selections are ignored.
        _selectedSoundItem.value?.sound?.let {
            onGridSoundTap(it)
        }
    }

    fun onAddSoundToSoundboardButtonTap() {
        // These guards run before anything is launched: there must be a selected soundboard, a
        // selected sound, and its TunaSound still in the results.
        val currentSoundboard = gridManagerUseCase.selectedSoundboard ?: return

        val selectedSound = _selectedSoundItem.value ?: return
        val sound = selectedSound.sound ?: return
        val tunaSound = _searchResultSounds.value.firstOrNull { it.id == sound.id } ?: return

        viewModelScope.launch {
            if (!checkLogin()) return@launch
            // Targets are the current soundboard if it accepts new sounds; otherwise the single
            // eligible one from the parent's grid state; otherwise whatever the selector screen
            // returns.
            val soundboards = when (currentSoundboard.capabilities.canAddNewSounds) {
                VMSoundboard.Capabilities.AddNewItemsCapability.Yes -> {
                    listOf(currentSoundboard)
                }
                else -> {
                    val currentGridManagerState = parentViewModel.gridManagerState.value
                    val soundboards = currentGridManagerState.soundboards?.filter {
                        it.capabilities.canAddNewSounds == VMSoundboard.Capabilities.AddNewItemsCapability.Yes
                    } ?: emptyList()
                    if (soundboards.size == 1) {
                        listOf(soundboards.first())
                    } else {
                        selectSoundboards(defaultSoundboard = null)
                    }
                }
            }
            // An empty list, from a cancelled or failed selection, ends the add without a dialog.
            if (soundboards.isEmpty()) return@launch

            val soundboardIds = soundboards.map { it.id }
            val result = dialogs.showAddSoundsToSoundboardDialog(
                sounds = listOf(tunaSound),
                soundboardsIds = soundboardIds,
            )
            // Only a code dismissal carries a payload; the cast throws if that data is not an
            // AddSoundsToSoundboardResult.
            if (result is DialogResult.Dismissed.DismissedByCode) {
                val payload = result.data as AddSoundsToSoundboardResult
                if (payload.uploadedSounds.isNotEmpty()) {
                    // Specific soundboard selection
                    gridManagerUseCase.refreshData(
                        selectSoundboardBlock = { reloaded -> reloaded.firstOrNull { it.id == soundboardIds.first() } },
                    )
                }
                // Tracked after every code dismissal, with the counts of uploaded and failed
                // sounds, whether or not any upload worked.
                tracker.sendAddSound(
                    SoundboardsEventTracker.AddSoundsSourceAction.CommunitySounds,
                    payload.uploadedSounds.size,
                    payload.failedSounds.size,
                )
            }
            if (Platform.isIOS) {
                delay(400L)
            }
            // Closing the bar after the add lets the onCreate collector clear the query, results
            // and selection.
            _searchIsActive.value = false
        }
    }

    fun onAddVoiceToSoundboardButtonTap() {
        val currentSoundboard = gridManagerUseCase.selectedSoundboard ?: return
        val voice = _selectedVoiceItem.value?.voice ?: return

        viewModelScope.launch {
            if (!checkLogin()) return@launch
            val soundboards = when (currentSoundboard.capabilities.canAddNewSounds) {
                VMSoundboard.Capabilities.AddNewItemsCapability.Yes -> {
                    listOf(currentSoundboard)
                }
                else -> {
                    val currentGridManagerState = parentViewModel.gridManagerState.value
                    val soundboards = currentGridManagerState.soundboards?.filter {
                        it.capabilities.canAddNewSounds == VMSoundboard.Capabilities.AddNewItemsCapability.Yes
                    } ?: emptyList()
                    if (soundboards.size == 1) {
                        listOf(soundboards.first())
                    } else {
                        selectSoundboards(defaultSoundboard = null)
                    }
                }
            }
            if (soundboards.isEmpty()) return@launch

            // Only the first soundboard is used, even when the selector returns several.
            val soundboardId = soundboards.first().id
            val result = dialogs.showAddVoiceToSoundboardDialog(
                voice = voice,
                soundboardId = soundboardId,
            )
            if (result is DialogResult.Dismissed.DismissedByCode) {
                // For the voice dialog, the payload is the add's Boolean result, or the
                // HttpApiException of a failed add.
                val isSuccess = result.data == true
                // Only a Boolean true counts as success; an exception payload or any other value
                // does not.
                if (isSuccess) {
                    // Specific soundboard selection
                    gridManagerUseCase.refreshData(
                        selectSoundboardBlock = { reloaded -> reloaded.firstOrNull { it.id == soundboardId } },
                    )
                }
                // Sent after every code dismissal, whether the add succeeded or not.
                tracker.sendAddVoiceToSoundboard(
                    voice,
                )
            }
            _searchIsActive.value = false
        }
    }

    fun onShareButtonTap() {
        val sound = _selectedSoundItem.value?.sound ?: return
        viewModelScope.launch {
            // Players are stopped before the parent shares the sound.
            multipleInputPlayerUseCase.stopAllPlayers()
            parentViewModel.shareSound(
                sound,
                SoundboardsEventTracker.ShareSoundSourceAction.SearchScreen,
            )
        }
    }

    fun disableSearch() {
        // Sets the flag directly, while onSearchFieldActiveChange launches a coroutine to set it.
        _searchIsActive.value = false
    }

    private suspend fun checkLogin(): Boolean {
        // For a logged-out user, returns whatever the login flow reports.
        if (loginFlowUseCase.isLoggedIn()) {
            return true
        }
        return loginFlowUseCase.login()
    }

    private suspend fun selectSoundboards(defaultSoundboard: VMSoundboard?): List<VMSoundboard> {
        val args = SoundboardSelectorScreenNavigationRoute.Args(
            preselectedSoundboard = defaultSoundboard,
        )
        // A null result or an unsuccessful one gives an empty list, which callers treat as "stop".
        return navigateToForResultUseCase<SoundboardSelectorScreenResult>(
            SoundboardSelectorScreenNavigationRoute.request(args),
        )?.let {
            if (it.success) it.soundboards else emptyList()
        } ?: emptyList()
    }
    // endregion
}
