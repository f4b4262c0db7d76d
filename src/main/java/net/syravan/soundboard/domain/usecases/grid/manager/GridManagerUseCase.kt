/*
 * Keeps one observable grid state (mode, license, soundboards, selected soundboard, sound and
 * voice, the three voice toggles, voices being loaded) plus an ordered voice list, and rebuilds
 * both whenever the session, the control API or a caller asks. A reload runs loadData under
 * reloadAndSyncMutex. loadData picks the license for the mode, joins the loaded soundboards and
 * strips banned voices. It then recomputes the voice list, sorts the soundboards and resolves the
 * selections again against the fresh lists. PREPARE takes its license from the session and loads
 * the chosen voice in a background coroutine, while CONTROLLER mirrors the control API's voice,
 * toggles and license. initialize must run first so the collectors exist and the first load
 * happens; every later state write goes through the same mutex so that concurrent read-copy-write
 * updates are not lost.
 */
package net.syravan.soundboard.domain.usecases.grid.manager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.syravan.soundboard.data.gridrepository.GridManagerDataLoader
import net.syravan.soundboard.domain.models.common.VMLicenseType
import net.syravan.soundboard.domain.models.common.VMVoiceContentSource
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.models.syravan.SyravanAPISession
import net.syravan.soundboard.domain.modules.ISessionRepository
import net.syravan.soundboard.domain.modules.IVMControlAPIRepository
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.usecases.cache.CacheSoundboardUseCase
import net.syravan.soundboard.domain.usecases.controlapi.get.VMControlAPIGetBackgroundSoundStateUseCase
import net.syravan.soundboard.domain.usecases.controlapi.get.VMControlAPIGetHearMyselfStateUseCase
import net.syravan.soundboard.domain.usecases.controlapi.get.VMControlAPIGetLicenseStateUseCase
import net.syravan.soundboard.domain.usecases.controlapi.get.VMControlAPIGetSelectedVoiceUseCase
import net.syravan.soundboard.domain.usecases.controlapi.get.VMControlAPIGetVoiceChangerStateUseCase
import net.syravan.soundboard.domain.usecases.grid.GetDefaultSelectedSoundboardUseCase
import net.syravan.soundboard.domain.usecases.mainsoundboard.LastSelectedVoiceIdUseCase
import net.syravan.soundboard.domain.usecases.platform.IsRunningUITestsUseCase
import net.syravan.soundboard.domain.usecases.usdk.SyravanUSDKVoiceLoaderUseCase
import net.syravan.soundboard.domain.utils.collect
import net.syravan.soundboard.domain.utils.collectDropFirst
import net.syravan.soundboard.domain.utils.collectPropertyChanged
import org.koin.core.annotation.Single

/**
 * Registered as a Koin single, so every injector shares one instance, one state and the collectors
 * started in initialize.
 */
@Single
class GridManagerUseCase(
    private val getDefaultSelectedSoundboardUseCase: GetDefaultSelectedSoundboardUseCase,
    private val isRunningUITestsUseCase: IsRunningUITestsUseCase,
    private val cacheSoundboardUseCase: CacheSoundboardUseCase,
    private val controlAPIGetSelectedVoiceUseCase: VMControlAPIGetSelectedVoiceUseCase,
    private val controlAPIGetHearMyselfStateUseCase: VMControlAPIGetHearMyselfStateUseCase,
    private val controlAPIGetVoiceChangerStateUseCase: VMControlAPIGetVoiceChangerStateUseCase,
    private val controlAPIGetBackgroundSoundStateUseCase: VMControlAPIGetBackgroundSoundStateUseCase,
    private val controlAPIGetLicenseStateUseCase: VMControlAPIGetLicenseStateUseCase,

    private val sessionRepository: ISessionRepository,
    private val dataLoader: GridManagerDataLoader,

    private val controlAPIRepository: IVMControlAPIRepository,
    private val lastSelectedVoiceIdUseCase: LastSelectedVoiceIdUseCase,
    private val voiceLoaderUseCase: SyravanUSDKVoiceLoaderUseCase
) {
    internal companion object {
        private const val LOG_ENABLED = true
        private const val TAG = "GridManagerUseCase"

        /**
         * Passed as maxConcurrentJobs to cacheSoundboardUseCase.cacheAsync in cacheSoundboards.
         */
        private const val CACHE_MAX_CONCURRENT_JOBS = 4

        /**
         * getAvailableVoices puts this voice ahead of the Static voices only in PREPARE mode
         * without a session, so a signed-out user still has a first choice; it is marked enabled,
         * so the Free ordering in generateContent sorts it among the enabled voices.
         */
        val CLEAN_VOICE = VMVoice(
            id = "clean",
            name = "Clean Mic",
            remoteImageUrl = "https://content-storage.example/7836c24d0cc7ba5e1cdadc8462e28cbc6519443897cd148305b5bd28616e8efa",
            attributes = VMVoice.Attributes(
                enabled = true,
                custom = false,
                purchased = false,
                new = false,
                requiresPro = false,
                isTemporal = false
            ),
            capabilities = VMVoice.Capabilities.Default,
            contentSource = VMVoiceContentSource.StaticContent
        )

        // Voice ID that should always be at first position
        val CLEAN_MIC_VOICE_ID = "df6454f1-8eb2-4092-9ccc-fb51219f6291"

        /**
         * Compared against the lowercased voice name, so "Baby" and "BABY" match but "Baby 2" does
         * not; getDefaultVoice uses the same literal.
         */
        private const val BABY_VOICE_NAME = "baby"

        // Banned voice names list - voices to exclude from the content grid (case-insensitive)
        private val BANNED_VOICE_NAMES = listOf(
            "Voicelab",
            "Input Correction",
            "Custom",
        )
    }

    /**
     * Guards every read-copy-write of _state and every reload. A kotlinx Mutex is not reentrant,
     * so code already holding it must not call a locked method directly; that is why
     * updateSelections launches the voice loading instead of calling addLoadingVoice inline.
     */
    private val reloadAndSyncMutex = Mutex()

    /**
     * Runs the collectors from initialize, the delayed caching and the voice loading jobs, all
     * apart from the coroutine of whoever called the public method.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default)

    @PublishedApi internal val _state = MutableStateFlow(GridManagerState.defaultState)
    val state: StateFlow<GridManagerState> = _state.asStateFlow()

    /**
     * Each getter reads _state.value at the moment of the call, so two getters read one after
     * another may come from different states if a reload lands in between.
     */
    val mode: GridManagerMode inline get() = _state.value.mode
    val license: VMLicenseType? inline get() = _state.value.license

    val soundboards: List<VMSoundboard>? inline get() = _state.value.soundboards
    val selectedSoundboard: VMSoundboard? inline get() = _state.value.selectedSoundboard
    val selectedSound: VMSound? inline get() = _state.value.selectedSound
    val selectedVoice: VMVoice? inline get() = _state.value.selectedVoice
    val hearMyselfEnabled: Boolean inline get() = _state.value.hearMyselfEnabled
    val voiceChangerEnabled: Boolean inline get() = _state.value.voiceChangerEnabled
    val backgroundEffectsEnabled: Boolean inline get() = _state.value.backgroundEffectsEnabled

    // Ordered list of the voices available for the current mode
    private val _allVoices = MutableStateFlow<List<VMVoice>>(emptyList())
    /**
     * Only generateContent writes it, during a reload, and it is not part of GridManagerState:
     * allVoices changes before state is replaced at the end of the same reload, and a failed load
     * leaves it untouched.
     */
    val allVoices: StateFlow<List<VMVoice>> = _allVoices.asStateFlow()

    // ------------------------------------------------------
    // Public API
    // ------------------------------------------------------

    suspend fun initialize(): Boolean {
        // Starts one collector per source in coroutineScope, then does the first load and returns
        // true only if that load produced a state. Session and control API soundboard changes go
        // through collectDropFirst with n = 1, while the voice, toggle and license flows use
        // collect; every handler ends in a mutex-guarded method.
        VMLog.d(TAG, "initialize()")

        // Collect session changes
        sessionRepository.session.collectDropFirst(
            scope = coroutineScope,
            context = Dispatchers.Default,
            n = 1
        ) { session ->
            onSessionChange(session)
        }

        // Collect control API soundboards changes
        controlAPIRepository.soundboardsList.collectDropFirst(
            scope = coroutineScope,
            context = Dispatchers.Default,
            n = 1
        ) { soundboards ->
            onControlAPISoundboardsChange(soundboards)
        }

        // Collect control API selected voice changes
        controlAPIGetSelectedVoiceUseCase().collect(
            scope = coroutineScope,
            context = Dispatchers.Default
        ) { voice ->
            onControlAPISelectedVoiceStateChange(voice)
        }

        // Collect control API hear myself state changes
        controlAPIGetHearMyselfStateUseCase().collect(
            scope = coroutineScope,
            context = Dispatchers.Default
        ) { state ->
            onControlAPIHearMyselfStateChange(state)
        }

        // Collect control API voice changer state changes
        controlAPIGetVoiceChangerStateUseCase().collect(
            scope = coroutineScope,
            context = Dispatchers.Default
        ) { state ->
            onControlAPIVoiceChangeStateChange(state)
        }

        // Collect control API background sound state changes
        controlAPIGetBackgroundSoundStateUseCase().collect(
            scope = coroutineScope,
            context = Dispatchers.Default
        ) { state ->
            onControlAPIBackgroundEffectsStateChange(state)
        }

        // Collect control API license state changes
        controlAPIGetLicenseStateUseCase().collect(
            scope = coroutineScope,
            context = Dispatchers.Default
        ) { license ->
            onControlAPILicenseStateChange(license)
        }

        // Collect selected soundboard changes
        state.collectPropertyChanged<GridManagerState>(
            scope = coroutineScope,
            context = Dispatchers.Default,
            ignoreFirstUpdate = false,
            changed = { state1, state2 -> state1 != null && state1.selectedSoundboard != state2.selectedSoundboard }
        ) { newState ->
            if (newState.mode == GridManagerMode.PREPARE) newState.soundboards?.let { sounds ->
                coroutineScope.launch {
                    // Launched separately so the state collector does not wait for caching to
                    // finish. It suspends for 250 ms without blocking the thread, then caches the
                    // soundboards.
                    delay(250)
                    // Caching only happens in PREPARE mode and when soundboards is non-null. The
                    // changed predicate gives false while there is no previous state and otherwise
                    // compares only selectedSoundboard, so changes to toggles or voice never
                    // trigger it. newState is captured when the change is emitted, so the
                    // soundboard cached is the one selected at that moment, even if another
                    // selection follows within the 250 ms.
                    cacheSoundboards(
                        soundboards = sounds,
                        selectedSoundboard = newState.selectedSoundboard
                    )
                }
            }
        }

        // A null result means the data loader failed; the collectors stay active, so a later
        // refreshData or event can still load.
        return refreshData() != null
    }

    /**
     * Stores the soundboard exactly as given, without checking it against soundboards, and
     * persists it as the last selected one while the lock is held; in PREPARE the state collector
     * then caches it.
     */
    suspend fun selectSoundboard(soundboard: VMSoundboard) {
        return reloadAndSyncMutex.withLock {
            VMLog.d(TAG, "selectSoundboard(id = ${soundboard.id}, name = ${soundboard.name})")

            _state.value = _state.value.copy(selectedSoundboard = soundboard)

            getDefaultSelectedSoundboardUseCase.setLastSelectedSoundboard(soundboard)
        }
    }

    /**
     * Looks the id up in the current list before taking the lock; false means the id is absent or
     * soundboards is still null before the first load. selectSoundboard takes the lock itself, so
     * this must not be called while holding it.
     */
    suspend fun selectSoundboardById(soundboardId: String): Boolean {
        val soundboard = soundboards?.firstOrNull { it.id == soundboardId }

        return if (soundboard != null) {
            selectSoundboard(soundboard)
            true
        } else {
            false
        }
    }

    /**
     * Always returns true and does not check that the sound exists in the loaded soundboards; the
     * next reload keeps it only if a sound with the same id is still there.
     */
    suspend fun selectSound(sound: VMSound): Boolean {
        return reloadAndSyncMutex.withLock {
            VMLog.d(TAG, "selectSound(id = ${sound.id}, name = ${sound.name})")

            _state.value = _state.value.copy(selectedSound = sound)

            true
        }
    }

    /**
     * A null voice clears the selection, which lets the control API handler mirror an empty remote
     * selection. In PREPARE the background loader calls this again after a successful load.
     */
    suspend fun selectVoice(voice: VMVoice?): Boolean {
        return reloadAndSyncMutex.withLock {
            VMLog.d(TAG, "selectVoice(id = ${voice?.id}, name = ${voice?.name})")

            _state.value = _state.value.copy(selectedVoice = voice)

            true
        }
    }

    /**
     * While voiceLoaderUseCase runs, the voice stays in loadingVoices so observers can show it as
     * loading; the loader in updateSelections pairs this call with removeLoadingVoice in a finally
     * block.
     */
    suspend fun addLoadingVoice(voice: VMVoice) {
        return reloadAndSyncMutex.withLock {
            VMLog.d(TAG, "addLoadingVoice(id = ${voice.id}, name = ${voice.name})")

            val loadingVoices = _state.value.loadingVoices + voice

            _state.value = _state.value.copy(loadingVoices = loadingVoices)
        }
    }

    /**
     * Removal is by equality with the element that was added, so the caller must pass a voice
     * equal to the one given to addLoadingVoice.
     */
    suspend fun removeLoadingVoice(voice: VMVoice) {
        return reloadAndSyncMutex.withLock {
            VMLog.d(TAG, "removeLoadingVoice(id = ${voice.id}, name = ${voice.name})")

            val loadingVoices = _state.value.loadingVoices - voice

            _state.value = _state.value.copy(loadingVoices = loadingVoices)
        }
    }

    /**
     * The three toggle setters only write state and send nothing to the control API. The
     * CONTROLLER handlers use them to mirror remote values, and setMode resets all three to false.
     */
    suspend fun setHearMyselfEnabled(enabled: Boolean) {
        return reloadAndSyncMutex.withLock {
            VMLog.d(TAG, "setHearMyselfEnabled($enabled)")

            _state.value = _state.value.copy(hearMyselfEnabled = enabled)
        }
    }

    suspend fun setVoiceChangerEnabled(enabled: Boolean) {
        return reloadAndSyncMutex.withLock {
            VMLog.d(TAG, "setVoiceChangerEnabled($enabled)")

            _state.value = _state.value.copy(voiceChangerEnabled = enabled)
        }
    }

    suspend fun setBackgroundEffectsEnabled(enabled: Boolean) {
        return reloadAndSyncMutex.withLock {
            VMLog.d(TAG, "setBackgroundEffectsEnabled($enabled)")

            _state.value = _state.value.copy(backgroundEffectsEnabled = enabled)
        }
    }

    /**
     * Searches allVoices, not the soundboards, so nothing happens before the first reload fills it
     * or when no voice is named baby in any case; the voice is only selected, not loaded through
     * voiceLoaderUseCase.
     */
    suspend fun selectBabyVoice() {
        val babyVoice = _allVoices.value.firstOrNull { it.name.lowercase() == BABY_VOICE_NAME }

        if(babyVoice != null) {
            selectVoice(babyVoice)
        }
    }

    /**
     * Reloads everything under the lock and publishes the result. The blocks are optional
     * overrides: updateStateBlock edits the sorted state before selections are resolved, and each
     * select block picks from the fresh list, with the default rule used when a block is absent or
     * returns null. If the loader fails it returns null and _state stays as it was.
     */
    suspend fun refreshData(
        updateStateBlock: ((GridManagerState) -> GridManagerState)? = null,
        selectSoundboardBlock: ((List<VMSoundboard>) -> VMSoundboard?)? = null,
        selectSoundBlock: ((List<VMSound>) -> VMSound?)? = null,
        selectVoiceBlock: ((List<VMVoice>) -> VMVoice?)? = null
    ): GridManagerState? {
        return reloadAndSyncMutex.withLock {
            val newState = loadData(
                currentState = _state.value,
                updateStateBlock = updateStateBlock,
                selectSoundboardBlock = selectSoundboardBlock,
                selectSoundBlock = selectSoundBlock,
                selectVoiceBlock = selectVoiceBlock
            )

            if (newState != null) {
                _state.value = newState
            }

            newState
        }
    }

    /**
     * Switching to another mode clears the selections and the toggles, then reloads for the new
     * mode. Asking for the mode already set returns the current state without a reload, and the
     * select blocks are then ignored.
     */
    suspend fun setMode(
        mode: GridManagerMode,
        selectSoundboardBlock: ((List<VMSoundboard>) -> VMSoundboard?)? = null,
        selectSoundBlock: ((List<VMSound>) -> VMSound?)? = null,
        selectVoiceBlock: ((List<VMVoice>) -> VMVoice?)? = null
    ): GridManagerState? {
        return reloadAndSyncMutex.withLock {
            val currentState = _state.value

            if (currentState.mode != mode) {
                // Switching mode clears the sound/voice selections and the toggles
                val newCurrentState = currentState.copy(
                    mode = mode,
                    selectedSound = null,
                    selectedVoice = null,
                    hearMyselfEnabled = false,
                    voiceChangerEnabled = false,
                    backgroundEffectsEnabled = false
                )

                val newState = loadData(
                    currentState = newCurrentState,
                    selectSoundboardBlock = selectSoundboardBlock,
                    selectSoundBlock = selectSoundBlock,
                    selectVoiceBlock = selectVoiceBlock
                )

                // If the load fails, the cleared copy is dropped as well, so _state keeps the old
                // mode and selections and the caller receives null.
                if (newState != null) {
                    _state.value = newState
                }

                newState
            } else {
                currentState
            }
        }
    }

    // ------------------------------------------------------
    // Private API
    // ------------------------------------------------------

    private suspend fun loadData(
        currentState: GridManagerState,
        updateStateBlock: ((GridManagerState) -> GridManagerState)? = null,
        selectSoundboardBlock: ((List<VMSoundboard>) -> VMSoundboard?)? = null,
        selectSoundBlock: ((List<VMSound>) -> VMSound?)? = null,
        selectVoiceBlock: ((List<VMVoice>) -> VMVoice?)? = null
    ): GridManagerState? {
        // Runs the whole pipeline without touching _state; callers hold reloadAndSyncMutex and
        // decide whether to publish. The order matters: filterContent runs before generateContent
        // so banned Collection voices never reach allVoices, sortContent comes next, and
        // updateStateBlock sees the sorted soundboards before updateSelections resolves the
        // choices.
        VMLog.d(TAG, "loadData()")

        // License from the session or from the control API, depending on the mode

        val license = when (currentState.mode) {
            // Without a session or a user license, PREPARE falls back to Free, which turns on the
            // enabled-first ordering in generateContent and sortContent.
            GridManagerMode.PREPARE -> sessionRepository.session.value?.user?.license ?: VMLicenseType.Free
            GridManagerMode.CONTROLLER -> controlAPIRepository.license.value ?: VMLicenseType.Free
        }

        // Null means the loader failed; a non-null result may still carry null lists, and each of
        // those is treated as empty.
        val dataLoaderResult = dataLoader.loadData(currentState.mode)

        val newState = if (dataLoaderResult != null) {
            val staticSoundboards = dataLoaderResult.staticSoundboards.orEmpty()
            val syravanApiSoundboards = dataLoaderResult.syravanAPISoundboards.orEmpty()
            val controlApiSoundboards = dataLoaderResult.controlAPISoundboards.orEmpty()

            // Content filtering and sorting section
            val allContent = staticSoundboards + controlApiSoundboards + syravanApiSoundboards

            val newCurrentState = currentState.copy(
                license = license,
                soundboards = allContent
            )

            // generateContent returns its input unchanged and writes allVoices as a side effect;
            // the soundboards it sees are already filtered but not yet sorted.
            val contentState = generateContent(filterContent(newCurrentState))
            val sortedState = sortContent(contentState)

            // The block receives the sorted state and its return value replaces it entirely, so a
            // block can change any field, mode and license included, before selections are
            // computed.
            updateStateBlock?.let { updateStateBlock(sortedState) } ?: sortedState
        } else {
            VMLog.e(TAG, "Error loading data from grid repository")

            null
        }

        return if (newState != null) {
            updateSelections(
                state = newState,
                selectSoundboardBlock = selectSoundboardBlock,
                selectSoundBlock = selectSoundBlock,
                selectVoiceBlock = selectVoiceBlock
            )
        } else {
            newState
        }
    }

    // Filter content based on banned voice names before any processing
    private fun filterContent(state: GridManagerState): GridManagerState {
        // Filter bad names in grid sections
        val filteredSoundboards = state.soundboards?.map { soundboard ->
            // Only filter voices in Collection soundboards
            when (soundboard.type) {
                // Only voices in Collection soundboards are removed. A name must match a banned
                // entry exactly apart from case, so "custom" is dropped while "Custom Voice"
                // stays; sounds and other soundboard types are left as loaded.
                VMSoundboard.Type.Collection -> {
                    val filteredVoices = soundboard.voices.filter { voice ->
                        BANNED_VOICE_NAMES.none { bannedName ->
                            voice.name.equals(bannedName, ignoreCase = true)
                        }
                    }
                    soundboard.copy(voices = filteredVoices)
                }
                else -> soundboard
            }
        }

        return state.copy(soundboards = filteredSoundboards)
    }

    /**
     * Builds the voice pool used by both generateContent and updateSelections. In PREPARE with a
     * session it takes the voices of every non-Static soundboard, deduplicated by id so the first
     * occurrence in soundboard order wins; without a session it gives CLEAN_VOICE followed by the
     * Static voices. CONTROLLER ignores the soundboards argument and returns the control API's
     * voice list minus banned names, without deduplication.
     */
    private fun getAvailableVoices(
        mode: GridManagerMode,
        soundboards: List<VMSoundboard>?
    ): List<VMVoice> {
        return when (mode) {
            GridManagerMode.PREPARE -> {
                val session = sessionRepository.session.value

                if (session != null) {
                    // Add only non-static content
                    soundboards
                        ?.filter { item -> when (item.type) { VMSoundboard.Type.Static -> false; else -> true } }
                        ?.flatMap { item -> item.voices }
                        ?.distinctBy { item -> item.id }
                        .orEmpty()
                } else {
                    // Without a session, only static content is available
                    val staticContentItems = soundboards
                        ?.filter { item -> when (item.type) { VMSoundboard.Type.Static -> true; else -> false } }
                        ?.flatMap { item -> item.voices }
                        ?.distinctBy { item -> item.id }
                        .orEmpty()

                    // Clean voice goes before the static content
                    listOf(CLEAN_VOICE) + staticContentItems
                }
            }
            GridManagerMode.CONTROLLER -> {
                // Filter bad names
                controlAPIRepository.voicesList.value.filter { voice ->
                    BANNED_VOICE_NAMES.none { bannedName ->
                        bannedName.equals(voice.name, ignoreCase = true)
                    }
                }
            }
        }
    }

    /**
     * Orders the pool and publishes it to allVoices, returning the state it was given. Under Free,
     * enabled voices come first, ordered by the number in a forced_ tag and then by order:
     * forced_2 precedes forced_5, and voices with no parseable tag get Int.MAX_VALUE, so they
     * follow all forced ones. Disabled voices come after, the ones tagged new first. Other
     * licenses ignore enabled and forced tags, putting voices tagged new first and sorting each
     * group by order.
     */
    private fun generateContent(
        state: GridManagerState
    ): GridManagerState {
        val license = state.license ?: VMLicenseType.Free

        val contentItems = getAvailableVoices(state.mode, state.soundboards)

        // With no available voices, _allVoices is cleared.
        if(contentItems.isEmpty()) {
            _allVoices.value = emptyList()
            return state
        }

        // Simply generate the content
        val newContentItems = when (license) {
            VMLicenseType.Free -> {
                val (enabledItems, disabledItems) = contentItems.partition { item -> item.attributes.enabled }

                // New enabled content (this result is not used)
                val newEnabledItems = enabledItems.filter { item -> item.tags.contains("new") }.sortedBy { item -> item.order }

                // Add enabled content in order
                val enabledItemsInOrder = enabledItems.sortedWith(
                    compareBy(
                        { item -> item.tags.mapNotNull { tag -> tag.removePrefix("forced_").toIntOrNull() }.firstOrNull() ?: Int.MAX_VALUE },
                        { item -> item.order }
                    )
                )

                // Add new disabled content
                val newDisabledItems = disabledItems.filter { item -> item.tags.contains("new") }.sortedBy { item -> item.order }

                // Add disabled content in order
                val disabledItemsInOrder = disabledItems.filter { item -> !item.tags.contains("new") }.sortedBy { item -> item.order }

                enabledItemsInOrder + newDisabledItems + disabledItemsInOrder
            }
            else -> {
                // New content at top with order criteria
                val newMobileContentItems = contentItems.filter { item -> item.tags.contains("new") }.sortedBy { item -> item.order }
                // Standard content after
                val mobileContentItems = contentItems.filter { item -> !item.tags.contains("new") }.sortedBy { item -> item.order }

                newMobileContentItems + mobileContentItems
            }
        }

        // Enforce "Clean Mic" always at first position when present
        val reordered = run {
            // Subtracting clean removes only the first element equal to it, so the list keeps its
            // size: [A, Clean, B] becomes [Clean, A, B].
            val clean = newContentItems.firstOrNull { it.id == CLEAN_MIC_VOICE_ID }

            if (clean != null) {
                listOf(clean) + (newContentItems - clean)
            } else {
                newContentItems
            }
        }


        _allVoices.value = reordered

        return state
    }

    /**
     * Returns null to mean no default is applied; updateSelections calls it only when the previous
     * voice of the state being built is missing from the pool. In PREPARE, null is also returned
     * when the voice currently in _state is in the pool; otherwise the saved last-selected id
     * wins, then a voice named baby in any case.
     */
    private fun getDefaultVoice(
        mode: GridManagerMode,
        voices: List<VMVoice>
    ): VMVoice? {
        return when (mode) {
            GridManagerMode.CONTROLLER -> {
                // In Controller mode, don't override the voice selected by Syravan
                // The voice is already set from controlAPIGetSelectedVoiceUseCase
                // which collects from Syravan's API
                null
            }
            GridManagerMode.PREPARE -> {
                // In Prepare mode, preserve current selection if it exists in the voices list
                val currentSelectedVoice = selectedVoice
                if (currentSelectedVoice != null && voices.any { it.id == currentSelectedVoice.id }) {
                    // Current voice is valid, don't override it
                    null
                } else {
                    // Try to get last selected voice ID
                    val lastSelectedVoiceId = lastSelectedVoiceIdUseCase.get()

                    // An empty saved id is treated like a missing one and goes straight to the
                    // baby fallback.
                    if (!lastSelectedVoiceId.isNullOrEmpty()) {
                        // Try to find the voice with the saved ID
                        val savedVoice = voices.firstOrNull { it.id == lastSelectedVoiceId }
                        if (savedVoice != null) {
                            savedVoice
                        } else {
                            // Saved voice not found in current voices, fallback to baby
                            voices.firstOrNull { voice -> voice.name.lowercase() == "baby" }
                        }
                    } else {
                        // No saved voice ID, use baby as default
                        voices.firstOrNull { voice -> voice.name.lowercase() == "baby" }
                    }
                }
            }
        }
    }

    /**
     * compareBy orders false before true, so the four type keys give this order: a type matching
     * none of the four first, then Static, DynamicGenerated, Custom and Collection, with ties
     * settled by attributes.order and then name. Under Free, each soundboard's voices are also put
     * enabled first, keeping their relative order: [A off, B on, C off] becomes [B, A, C].
     * allVoices is not affected.
     */
    private fun sortContent(state: GridManagerState): GridManagerState {
        val sortedSoundboards = state.soundboards
            ?.sortedWith(
                compareBy(
                    // false sorts before true: Collection soundboards go last
                    { soundboard -> soundboard.type == VMSoundboard.Type.Collection },
                    // Then Custom soundboards right before them
                    { soundboard -> soundboard.type == VMSoundboard.Type.Custom },
                    // Then DynamicGenerated before Custom
                    { soundboard -> soundboard.type == VMSoundboard.Type.DynamicGenerated },
                    // Then Static before DynamicGenerated
                    { soundboard -> soundboard.type == VMSoundboard.Type.Static },
                    // Within each type group, sort by order
                    { soundboard -> soundboard.attributes.order },
                    // Finally sort by name for items with same order
                    { soundboard -> soundboard.name }
                )
            )

        val newSoundboards = if (state.license == VMLicenseType.Free) {
            val newSoundBoardItems = arrayListOf<VMSoundboard>()

            sortedSoundboards?.forEach { soundboard ->
                val (enabledItems, disabledItems) = soundboard.voices.partition { item -> item.attributes.enabled }

                val allSortedVoiceItems = enabledItems + disabledItems

                val newSoundboard = soundboard.copy(voices = allSortedVoiceItems)

                newSoundBoardItems.add(newSoundboard)
            }

            newSoundBoardItems
        } else {
            sortedSoundboards
        }

        return state.copy(soundboards = newSoundboards)
    }

    // Returns the new state with selections applied
    private fun updateSelections(
        state: GridManagerState,
        selectSoundboardBlock: ((List<VMSoundboard>) -> VMSoundboard?)? = null,
        selectSoundBlock: ((List<VMSound>) -> VMSound?)? = null,
        selectVoiceBlock: ((List<VMVoice>) -> VMVoice?)? = null
    ): GridManagerState {
        // Select the soundboard

        val soundboards = state.soundboards

        // A block that returns null falls through to the default use case, so a block cannot force
        // an empty selection. Any soundboard chosen here is persisted as the last selected one.
        val newSoundboard = selectSoundboardBlock?.run { selectSoundboardBlock(soundboards.orEmpty()) }
            ?: getDefaultSelectedSoundboardUseCase.invoke(soundboards.orEmpty())

        if (newSoundboard != null) {
            getDefaultSelectedSoundboardUseCase.setLastSelectedSoundboard(newSoundboard)
        }

        val allSounds = state.soundboards.orEmpty().flatMap { item -> item.sounds }

        // Select the sound

        // Check for a sound to select using the block
        val sound = selectSoundBlock?.invoke(allSounds)
            ?: run {
                // Sounds from every soundboard are pooled; the previous sound survives only if a
                // sound with the same id still exists, and the freshly loaded instance replaces
                // the old one.
                val selectedSound = state.selectedSound

                allSounds.firstOrNull { item -> item.id == selectedSound?.id }
            }

        // Select the voice

        val voices = getAvailableVoices(state.mode, state.soundboards)

        // Check for a voice to select using the block
        val voice = selectVoiceBlock?.invoke(voices)
            ?: run {
                // Same precedence for voices: the block's choice, then the previous voice found by
                // id in the pool, then getDefaultVoice, which may return null.
                val selectedVoice = state.selectedVoice

                voices.firstOrNull { voice -> voice.id == selectedVoice?.id }
                    ?: getDefaultVoice(state.mode, voices)
            }

        // With new selected voice, load the voice
        if (voice != null && state.mode == GridManagerMode.PREPARE) {
            // Launched separately: the loading calls take reloadAndSyncMutex, which the caller holds
            coroutineScope.launch {
                // This starts only once the current holder releases reloadAndSyncMutex, so the
                // loading flag appears after the reload has been published. On success the voice
                // is selected again and the voice changer turned on. On a false result or an
                // exception, the state keeps the voice set below and the voice changer unchanged.
                // removeLoadingVoice runs in every case.
                try {
                    addLoadingVoice(voice)

                    if (voiceLoaderUseCase.invoke(voice)) {
                        selectVoice(voice)
                        setVoiceChangerEnabled(true)
                    }
                } catch (e: Exception) {
                    VMLog.e(TAG, "Exception = $e")
                } finally {
                    removeLoadingVoice(voice)
                }
            }
        }

        // In PREPARE the computed selections replace the old ones, and the toggles keep whatever
        // setMode or updateStateBlock left in the state.
        val newState = when (state.mode) {
            GridManagerMode.PREPARE -> {
                // Fully sync selections
                state.copy(
                    selectedSoundboard = newSoundboard,
                    selectedSound = sound,
                    selectedVoice = voice
                )
            }
            // The voice and the toggles come from the control API's current values, replacing the
            // voice chosen above. No loader is launched in this mode.
            GridManagerMode.CONTROLLER -> {
                // Sync soundboard and sound metadata
                state.copy(
                    selectedSoundboard = newSoundboard,
                    selectedSound = sound,
                    // But synchronize voice with Syravan selected voice
                    selectedVoice = controlAPIGetSelectedVoiceUseCase.invoke().value,
                    hearMyselfEnabled = controlAPIGetHearMyselfStateUseCase.invoke().value,
                    voiceChangerEnabled = controlAPIGetVoiceChangerStateUseCase.invoke().value,
                    backgroundEffectsEnabled = controlAPIGetBackgroundSoundStateUseCase.invoke().value
                )
            }
        }

        return newState
    }

    // ------------------------------------------------------
    // Internal Events
    // ------------------------------------------------------

    private suspend fun onSessionChange(session: SyravanAPISession?) {
        // Only PREPARE reacts. currentState is read before the reload, so the soundboard check
        // sees the selection from before the session change. With a new session and a Static
        // soundboard selected, for example, the first Custom soundboard gets selected. If Custom
        // is already selected, or after sign-out, the block returns null and the default use case
        // decides. The voice changer flag follows whether a session exists.
        val currentState = _state.value

        when (currentState.mode) {
            GridManagerMode.PREPARE -> {
                refreshData(
                    updateStateBlock = { state ->
                        state.copy(voiceChangerEnabled = session != null)
                    },
                    selectSoundboardBlock = { soundboards ->
                        // With a session, move to the Custom soundboard unless it is already selected
                        if (session != null && currentState.selectedSoundboard?.type != VMSoundboard.Type.Custom) {
                            soundboards.firstOrNull { it.type == VMSoundboard.Type.Custom }
                        } else {
                            null
                        }
                    }
                )
            }
            // Nothing to do
            GridManagerMode.CONTROLLER -> { }
        }
    }

    /**
     * Acts only in CONTROLLER and only once the control API reports its data initialized;
     * refreshData then reloads everything through the data loader.
     */
    private suspend fun onControlAPISoundboardsChange(soundboards: List<VMSoundboard>) {
        if (mode == GridManagerMode.CONTROLLER) {
            if (controlAPIRepository.dataInitialized.value) {
                refreshData()
            }
        }
    }

    /**
     * This handler and the three below it copy one control API value into state only in CONTROLLER
     * and only after dataInitialized; earlier events are dropped, and the next reload's
     * updateSelections reads the current values instead.
     */
    private suspend fun onControlAPISelectedVoiceStateChange(voice: VMVoice?) {
        if (mode == GridManagerMode.CONTROLLER) {
            if (controlAPIRepository.dataInitialized.value) {
                selectVoice(voice)
            }
        }
    }

    private suspend fun onControlAPIHearMyselfStateChange(state: Boolean) {
        if (mode == GridManagerMode.CONTROLLER) {
            if (controlAPIRepository.dataInitialized.value) {
                setHearMyselfEnabled(state)
            }
        }
    }

    private suspend fun onControlAPIVoiceChangeStateChange(state: Boolean) {
        if (mode == GridManagerMode.CONTROLLER) {
            if (controlAPIRepository.dataInitialized.value) {
                setVoiceChangerEnabled(state)
            }
        }
    }

    private suspend fun onControlAPIBackgroundEffectsStateChange(state: Boolean) {
        if (mode == GridManagerMode.CONTROLLER) {
            if (controlAPIRepository.dataInitialized.value) {
                setBackgroundEffectsEnabled(state)
            }
        }
    }

    /**
     * A license change triggers a full reload, because loadData reads the control API license in
     * CONTROLLER and the license changes the ordering in generateContent and sortContent.
     */
    private suspend fun onControlAPILicenseStateChange(license: VMLicenseType?) {
        if (mode == GridManagerMode.CONTROLLER) {
            if (controlAPIRepository.dataInitialized.value) {
                refreshData()
            }
        }
    }

    // ------------------------------------------------------
    // Methods
    // ------------------------------------------------------

    private suspend fun cacheSoundboards(soundboards: List<VMSoundboard>, selectedSoundboard: VMSoundboard?) {
        // Skipped entirely while UI tests run, and a null selection returns without caching. The
        // callback receives null when caching failed or was cancelled; either outcome is only
        // logged.
        if (!isRunningUITestsUseCase.invoke()) {
            // Only the selected soundboard is cached

            if (selectedSoundboard == null) {
                return
            }

            cacheSoundboardUseCase.cacheAsync(
                soundboards = listOf(selectedSoundboard),
                maxConcurrentJobs = CACHE_MAX_CONCURRENT_JOBS
            ) { result ->
                if (result != null) {
                    VMLog.d(TAG, "Soundboards cached in ${result.time} -> result = $result")
                } else {
                    VMLog.w(TAG, "Soundboards cache has failed or cancelled")
                }
            }
        }
    }
}
