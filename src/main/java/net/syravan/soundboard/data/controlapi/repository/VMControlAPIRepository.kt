/*
 * Mirrors a remote control API session into observable state and forwards commands to whichever of
 * two IVMControlAPIDatasource instances is selected. The mock flag feeds dataSourceFlow, and every
 * command and request resolves its target through getDataSource(), while the datasource reports
 * results back through the callback methods, which update the StateFlows. A session runs connect,
 * then initProtocol, which registers the client, checks the app version, fetches the license and
 * waits for parallel init jobs under a timeout; close tears the session down and resets cached
 * state. Voices and soundboards are also kept as id maps guarded by two mutexes, and missing
 * images are fetched as Base64 bitmaps and stored in the cache manager keyed by checksum.
 * Coroutine work runs on a dispatcher limited to one coroutine at a time.
 */
package net.syravan.soundboard.data.controlapi.repository

import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import net.syravan.soundboard.data.controlapi.models.api.VMControlAPIDataSnapshot
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseCommon
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetActiveSoundboardProfile
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetAllSoundboard
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetCurrentVoice
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetRotatoryVoicesRemainingTime
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetSoundboards
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetUser
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetUserLicense
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetVoices
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseSetCurrentVoiceParameter
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseToggleBackgroundEffect
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseToggleSetting
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseVoiceChangedEvent
import net.syravan.soundboard.data.controlapi.models.sound.VMControlAPIDataSound
import net.syravan.soundboard.data.controlapi.models.sound.VMControlAPIDataSoundPlaybackMode
import net.syravan.soundboard.data.controlapi.models.sound.toVMSound
import net.syravan.soundboard.data.controlapi.models.soundboard.toVMSoundboard
import net.syravan.soundboard.data.controlapi.models.voice.VMControlAPIDataVoice
import net.syravan.soundboard.data.controlapi.models.voice.toVMControlAPIRDataRandomVoiceMode
import net.syravan.soundboard.data.controlapi.models.voice.toVMVoice
import net.syravan.soundboard.data.controlapi.models.voice.toVMVoiceParameter
import net.syravan.soundboard.data.controlapi.models.license.toVMControlAPILicenseType
import net.syravan.soundboard.data.controlapi.models.user.toVMControlAPIUser
import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.models.common.VMLicenseType
import net.syravan.soundboard.domain.models.common.VMSoundContentSource
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIConnectionState
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIException
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIRandomVoiceMode
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIUser
import net.syravan.soundboard.domain.models.controlapi.connection.VMControlAPIConnectionParameters
import net.syravan.soundboard.domain.models.controlapi.connection.toUriString
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.models.voice.VMVoiceParameter
import net.syravan.soundboard.domain.modules.ICacheManager
import net.syravan.soundboard.domain.modules.IVMControlAPIRepository
import net.syravan.soundboard.domain.modules.controlapi.IVMControlAPIDatasource
import net.syravan.soundboard.domain.modules.controlapi.IVMControlAPIDatasourceCallbacks
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.usecases.controlapi.connection.VMControlAPIValidateConnectionParametersUseCase
import net.syravan.soundboard.domain.usecases.controlapi.dev.VMControlAPIMockDatasourceStoredParametersUseCase
import net.syravan.soundboard.domain.utils.Base64
import net.syravan.soundboard.domain.utils.mapState
import net.syravan.soundboard.domain.utils.nestedCollect
import net.syravan.soundboard.domain.utils.toSemVer
import net.syravan.soundboard.domain.utils.normalizeUri
import okio.Path
import org.koin.core.annotation.Named
import org.koin.core.annotation.Single

/*
 * This service is used as a facade for the default and mock IVMControlAPIDatasource implementations.
 * A new datasource is initialized as soon as a dataSource selection is made, and the
 * dataSourceFlow is used to redirect all calls and callbacks to the selected datasource.
 */
@Single(binds = [IVMControlAPIRepository::class])
internal class VMControlAPIRepository(
    @Named("datasource") private val defaultDataSource: IVMControlAPIDatasource,
    @Named("mock") private val mockDataSource: IVMControlAPIDatasource,
    internal val mockDatasourceStoredParametersUseCase: VMControlAPIMockDatasourceStoredParametersUseCase,
    private val validateConnectionParametersUseCase: VMControlAPIValidateConnectionParametersUseCase,
    private val cacheManager: ICacheManager,
) : IVMControlAPIRepository, IVMControlAPIDatasourceCallbacks {
    /**
     * Constants shared by the connection and init flow; CLIENT_KEY is the key sent to
     * registerClient and FAKE_CUSTOM_VOICE_ID is filtered out of every voice list this class maps.
     */
    companion object {
        private const val LOG_INIT = true
        private const val LOG_BITMAP = false
        /**
         * Used by initProtocol as withTimeout(INITIALIZATION_TIMEOUT.inWholeMilliseconds), that is
         * 45000 ms for all init jobs together, not for each job.
         */
        private val INITIALIZATION_TIMEOUT = 45.seconds
        private val CLIENT_KEY = VMBuildConfig.ENVIRONMENT.applicationId
        private const val TAG = "VMControlAPIRepository"
        private const val FAKE_CUSTOM_VOICE_ID = "custom"
    }

    /**
     * limitedParallelism(1) lets at most one coroutine of this scope run at any moment, so the
     * launched callback jobs and init jobs never execute in parallel with each other, although
     * they can still interleave at suspension points.
     */
    private var dispatcher = Dispatchers.Default.limitedParallelism(1)
    /**
     * CoroutineScope(dispatcher) gets a plain Job added by the coroutines library; every launch
     * and async in this class goes through this scope.
     */
    private var scope = CoroutineScope(dispatcher)

    /**
     * Backing flag for the datasource choice; it is written only in setUseMockDatasource, after
     * the new datasource has been initialised.
     */
    private val _useMockDatasource = MutableStateFlow(false)
    override var useMockDatasource: StateFlow<Boolean> = _useMockDatasource.asStateFlow()
    /**
     * Derived from useMockDatasource inside scope: true maps to mockDataSource and false to
     * defaultDataSource, so getDataSource() reads whichever instance the flag currently selects.
     */
    private val dataSourceFlow = useMockDatasource.mapState(scope) { useMockDatasource ->
        if (useMockDatasource) {
            mockDataSource
        } else {
            defaultDataSource
        }
    }

    /**
     * Built with nestedCollect over dataSourceFlow, reading the appVersion flow of each selected
     * datasource; initProtocol reads the datasource's appVersion directly instead.
     */
    override val appVersion = dataSourceFlow.nestedCollect(scope) { dataSource -> dataSource.appVersion }

    /**
     * Set by initProtocol when the server reports major version 2 and the build allows it; it
     * picks between the legacy and current soundboard request and message paths.
     */
    private val _legacyMode = MutableStateFlow(false)
    override var legacyMode = _legacyMode.asStateFlow()
    private val _hearMyVoiceState = MutableStateFlow(false)
    override val hearMyself = _hearMyVoiceState.asStateFlow()
    private val _voiceChangerState = MutableStateFlow(false)
    override val voiceChanger = _voiceChangerState.asStateFlow()
    private val _backgroundEffectState = MutableStateFlow(false)
    override val backgroundEffect = _backgroundEffectState.asStateFlow()
    private val _muteMicState = MutableStateFlow(false)
    override val muteMic = _muteMicState.asStateFlow()
    private val _muteSoundsForMeState = MutableStateFlow(false)
    override val muteSoundsForMe = _muteSoundsForMeState.asStateFlow()
    private val _censorBeepState = MutableStateFlow(false)
    override val censorBeep = _censorBeepState.asStateFlow()

    /**
     * The resolved VMVoice for selectedVoiceId; it stays null while the id is unknown or voicesMap
     * has not been loaded yet.
     */
    private val _selectedVoice = MutableStateFlow<VMVoice?>(null)
    override val selectedVoice = _selectedVoice.asStateFlow()
    /**
     * Internal so module code that receives this repository, such as the init and message jobs
     * constructed with it, can write the list directly.
     */
    internal val _voicesList = MutableStateFlow<List<VMVoice>>(emptyList())
    override val voicesList = _voicesList.asStateFlow()

    internal val _soundboardsList = MutableStateFlow<List<VMSoundboard>>(emptyList())
    override val soundboardsList = _soundboardsList.asStateFlow()
    private val _selectedSoundboard = MutableStateFlow<VMSoundboard?>(null)
    override val selectedSoundboard = _selectedSoundboard.asStateFlow()
    /**
     * Absolute time of the next free voices roll, computed from the remaining seconds in
     * onGetRotatoryVoicesRemainingTimeMessage; null when no roll is pending.
     */
    internal val _nextFreeVoicesRoll = MutableStateFlow<Instant?>(null)
    override val nextFreeVoicesRoll = _nextFreeVoicesRoll.asStateFlow()
    internal val _nextFreeVoicesRollSeconds = MutableStateFlow<Int?>(null)
    override val nextFreeVoicesRollSeconds = _nextFreeVoicesRollSeconds.asStateFlow()

    internal val _licenseState = MutableStateFlow<VMLicenseType?>(null)
    override val license: StateFlow<VMLicenseType?> = _licenseState.asStateFlow()

    private val _user = MutableStateFlow<VMControlAPIUser?>(null)
    override val user: StateFlow<VMControlAPIUser?> = _user.asStateFlow()

    private val _selectedVoiceParameters = MutableStateFlow<List<VMVoiceParameter>>(emptyList())
    override val selectedVoiceParameters = _selectedVoiceParameters.asStateFlow()
    /**
     * Becomes true only at the end of a fully successful initProtocol and is reset by
     * clearCachedValues; initProtocol returns early while it is true unless forceReload is set.
     */
    private val _dataInitialized = MutableStateFlow(false)
    override val dataInitialized = _dataInitialized.asStateFlow()

    /**
     * Follows the connectionState flow of each selected datasource through nestedCollect; connect
     * requires this to read Disconnected before it starts.
     */
    override val connectionState = dataSourceFlow.nestedCollect(scope) { dataSource -> dataSource.connectionState }

    /**
     * Holds the running free-seconds countdown job so startFreeSecondsRollTimer can cancel it
     * before starting another.
     */
    private var freeSecondsRollTimer: Job? = null

    /**
     * Lookup by voice id used by getVoiceById, setSelectedVoice and requestSelectedVoiceUpdate; it
     * is replaced as a whole rather than mutated, and writers in this class take voicesUpdateLock
     * first.
     */
    internal var voicesMap: Map<String, VMVoice> = emptyMap()
    internal val voicesUpdateLock = Mutex()
    /**
     * Same pattern as voicesMap for soundboards, guarded by soundboardsUpdateLock and read by
     * getSoundboardById and setSelectedSoundboard.
     */
    internal var soundboardsMap: Map<String, VMSoundboard> = emptyMap()
    internal val soundboardsUpdateLock = Mutex()
    /**
     * Last voice id reported by the server; kept apart from selectedVoice so the voice can be
     * resolved again once voicesMap catches up.
     */
    private var selectedVoiceId: String? = null
    private var selectedSoundboardId: String? = null

    /**
     * runBlocking holds the constructing thread until MockDatasourceInitializer finishes, so the
     * repository is not handed out before that step completes.
     */
    init {
        runBlocking {
            MockDatasourceInitializer(this@VMControlAPIRepository).run()
        }
    }

    /**
     * Switches between the real and mock datasource. The order matters: callbacks move first so
     * late messages from the old instance are dropped and early ones from the new instance are not
     * lost, init runs before the flag flips so getDataSource() never returns an uninitialised
     * source, and the old instance is closed only afterwards. If init throws, the flag stays as it
     * was and the old datasource is neither closed nor destroyed, although its callbacks are
     * already detached.
     */
    override suspend fun setUseMockDatasource(enabled: Boolean) {
        // The old datasource is simply the opposite of the requested one, e.g. enabled = true
        // gives old = defaultDataSource and new = mockDataSource.
        val oldDataSource = if (!enabled) {
            mockDataSource
        } else {
            defaultDataSource
        }
        val newDataSource = if (enabled) {
            mockDataSource
        } else {
            defaultDataSource
        }

        // Immediately redirect callbacks to the new datasource
        oldDataSource.setCallbacks(null)
        newDataSource.setCallbacks(this@VMControlAPIRepository)

        // Init the new datasource
        newDataSource.init()

        // Redirect state change to the new datasource
        _useMockDatasource.value = enabled

        // Close and destroy the old datasource
        try {
            // destroy in the finally block runs whether close succeeds or throws CloseException;
            // any other exception from close still reaches destroy and then propagates to the
            // caller.
            oldDataSource.close()
        } catch (_: VMControlAPIException.CloseException) {
            // Failed closing the old datasource... just destroy it
            // and hope for the best...
        } finally {
            // Destroy the old datasource
            oldDataSource.destroy()
        }
    }

    /**
     * Every command and request in this class resolves its target here, so after
     * setUseMockDatasource flips the flag all later calls go to the new instance.
     */
    internal fun getDataSource(): IVMControlAPIDatasource {
        return dataSourceFlow.value
    }


    // === REPOSITORY METHODS ===
    override suspend fun connect(params: VMControlAPIConnectionParameters) {
        // Only ConnectException subtypes leave this method: the validation failure, the
        // wrong-state check and datasource errors all land in the catch, which first tries close()
        // and then rethrows.
        try {
            // Check if state is valid to initialize connection
            if (connectionState.value != VMControlAPIConnectionState.Disconnected) {
                VMLog.e(TAG, "connect() -> Connection in wrong state (${connectionState.value})")
                throw VMControlAPIException.ConnectException.InvalidConnectionState()
            }

            // Validate connection parameters
            validateConnectionParametersUseCase.invoke(params)

            // Start connection
            getDataSource().connect(params.toUriString())
        } catch (e: Exception) {
            // The whole params object is interpolated into the log line on failure.
            VMLog.e(TAG, "connect(params = $params) -> Exception = $e")

            // Try to clean everything
            try {
                // Cleanup runs even when the failure came from validation before anything was
                // opened, so the datasource close must tolerate being called while disconnected;
                // its own errors are swallowed so they cannot replace the original exception.
                close()
            } catch (_: Exception) {
                // Ignored, the original exception is thrown below
            }

            // Throw exception
            throw if (e is VMControlAPIException.ConnectException) {
                e
            } else {
                VMControlAPIException.ConnectException.UnknownException()
            }
        }
    }

    /**
     * If the datasource close throws, clearCachedValues is not reached and the cached state stays
     * as it was.
     */
    override suspend fun close() {
        // Close dataSource
        getDataSource().close()

        // Reset local data
        clearCachedValues()
    }

    /**
     * Returns every session value to its initial state; the plain StateFlows are set directly, and
     * the two maps are replaced under their locks so a reader holding a lock never sees a
     * half-reset pair.
     */
    internal suspend fun clearCachedValues() {
        // Reset internal values
        _dataInitialized.value = false
        _legacyMode.value = false
        _hearMyVoiceState.value = false
        _voiceChangerState.value = false
        _backgroundEffectState.value = false
        _muteMicState.value = false
        _muteSoundsForMeState.value = false
        _selectedVoice.value = null
        _selectedVoiceParameters.value = listOf()
        _voicesList.value = listOf()
        _soundboardsList.value = listOf()
        _nextFreeVoicesRoll.value = null
        _nextFreeVoicesRollSeconds.value = null
        _licenseState.value = null
        _user.value = null

        voicesUpdateLock.withLock {
            voicesMap = emptyMap()
        }

        soundboardsUpdateLock.withLock {
            soundboardsMap = emptyMap()
        }
    }

    /**
     * Returns false without doing anything when data is already initialised and forceReload is
     * false, true after a full successful load, and otherwise throws an InitProtocolException
     * subtype. The steps run in order: register, version check, license, then the parallel jobs.
     */
    override suspend fun initProtocol(forceReload: Boolean): Boolean {
        VMLog.d(TAG, "initProtocol(forceReload = $forceReload)")

        // Check if protocol was already initialized or needs to be reloaded
        if (_dataInitialized.value && !forceReload) {
            return false
        }

        try {
            // Register to client
            val response = getDataSource().registerClient(CLIENT_KEY)
            // Any status other than 200 in the registration reply is treated as a failed
            // registration, e.g. 401 throws CannotRegisterClient.
            if (response.payload.status.code != 200) {
                throw VMControlAPIException.InitProtocolException.CannotRegisterClient()
            }

            // Check app version
            val appVersion = getDataSource().appVersion.value?.toSemVer()
            // Only major version 2 is special: if toSemVer yields 2.x the build config decides
            // between legacy mode and InvalidVersion; any other major, or a null version, clears
            // legacy mode and continues.
            if (appVersion?.major == 2) {
                if (VMBuildConfig.ENVIRONMENT.controllerAllowConnectionsToV2) {
                    _legacyMode.value = true
                } else {
                    throw VMControlAPIException.InitProtocolException.InvalidVersion()
                }
            } else {
                _legacyMode.value = false
            }

            // Request license, then start the list of jobs
            try {
                // The license is fetched before the jobs start, and its failure is mapped to
                // FetchDataException. The returned type is not stored here; license only changes
                // through onGetUserLicenseMessage.
                requestLicenseStateUpdate()
            } catch (e: Exception) {
                throw VMControlAPIException.InitProtocolException.FetchDataException()
            }
            // Each entry is started with scope.async, so all of them run on the single-slot
            // dispatcher and interleave at suspension points. Each yields a Boolean, and a false
            // result means that job reported a failure instead of throwing.
            val initJobs = listOf(
                scope.async { backgroundEffectJob(this@VMControlAPIRepository) },
                scope.async { HearMyselfInitJob(this@VMControlAPIRepository).run() },
                scope.async { muteMicJob(this@VMControlAPIRepository) },
                scope.async { muteSoundsForMeJob(this@VMControlAPIRepository) },
                scope.async { selectedVoiceJob(this@VMControlAPIRepository) },
                scope.async { SoundboardsInitJob(this@VMControlAPIRepository)(this) },
                scope.async { UserInitJob(this@VMControlAPIRepository)(this) },
                scope.async { VoiceChangerInitJob(this@VMControlAPIRepository).run() },
                scope.async { voicesJob(this@VMControlAPIRepository) },
            )

            // Wait for all data to be fetched (or timeout exception to be thrown)
            withTimeout(INITIALIZATION_TIMEOUT.inWholeMilliseconds) {
                // The timeout covers only the wait for the jobs; when it expires withTimeout
                // throws TimeoutCancellationException, which the first catch below turns into
                // FetchDataTimeout.
                InitJobsJoiner(initJobs).run()
            }

            // Check that every job succeeded
            if (initJobs.any { !it.getCompleted() }) {
                // getCompleted returns each Deferred's Boolean result, so a single false, for
                // example from the user job, fails the whole init; a job that ended with an
                // exception rethrows it here and reaches the generic catch.
                throw VMControlAPIException.InitProtocolException.FetchDataException()
            }

            // Everything done... yay
            _dataInitialized.value = true
            return true
        } catch (e: TimeoutCancellationException) {
            /*
            (handle exception before local one)
            Catch exception thrown when a coroutine is cancelled because of a timeout
            (usually thrown by withTimeout).
            This exception class is subclass of CancellationException class.
            Catching it inside withTimeout defined block will not cause function to exit immediately.
            Catching it outside withTimeout defined block will have the required behaviour.
            */
            throw VMControlAPIException.InitProtocolException.FetchDataTimeout()
        } catch (e: CancellationException) {
            /*
            (handle exception before local one)
            CancellationException exception is thrown by coroutine library functions when
            the coroutine they are started(and this function is running) inside gets cancelled.
            This exception needs to be re-thrown to complete the job and cancel the coroutine.
             */
            throw e
        } catch (e: Exception) {
            // Non-init exceptions keep their message inside FetchDataException, while
            // InitProtocolException subtypes such as InvalidVersion pass through unchanged.
            VMLog.e(TAG, "initProtocol() -> Exception = $e")
            throw if (e is VMControlAPIException.InitProtocolException) {
                e
            } else {
                VMControlAPIException.InitProtocolException.FetchDataException(e.message)
            }
        }
    }

    /**
     * Runs one init step and turns any Exception into a logged false, so the init jobs can report
     * failure as a Boolean for the getCompleted check in initProtocol instead of failing their
     * Deferred.
     */
    internal suspend fun initProtocolCatch(exceptionTag: String, block: suspend () -> Unit): Boolean {
        return try {
            block.invoke()
            true
        } catch (e: Exception) {
            VMLog.e(TAG, "initProtocol() -> $exceptionTag -> Exception = $e")
            false
        }
    }


    /**
     * Fire-and-forget: this returns nothing, and any change in the selected voice reaches this
     * class only through the voice callbacks below.
     */
    override suspend fun selectVoiceAsync(voice: VMVoice) {
        getDataSource().loadVoiceAsync(voice.id)
    }

    override suspend fun selectRandomVoiceAsync(randomMode: VMControlAPIRandomVoiceMode) {
        getDataSource().selectRandomVoiceAsync(randomMode.toVMControlAPIRDataRandomVoiceMode())
    }

    override suspend fun setVoiceParameterAsync(parameter: VMVoiceParameter, value: Float) {
        // The value is sent in Float.toString form, e.g. 0.5f becomes "0.5" and 1f becomes "1.0".
        getDataSource().setVoiceParameterAsync(parameter.name, value.toString())
    }

    override suspend fun setVoiceParameterAsync(parameterName: String, value: Float) {
        getDataSource().setVoiceParameterAsync(parameterName, value.toString())
    }

    /**
     * Resolves the stored id against voicesMap; gives null if no id is stored or the voice is not
     * mapped yet, so it has to run again after voicesMap is replaced for a selection that arrived
     * earlier to resolve.
     */
    internal fun setSelectedVoice() {
        _selectedVoice.value = selectedVoiceId?.let { getVoiceById(it) }
    }


    /**
     * The branch depends only on the content source, not on the sound id: SyravanAPI and
     * ControlAPI sounds go through playMemeAsync with true, and StaticContent sounds go through
     * playCommunitySoundAsync with PLAY_RESTART.
     */
    override suspend fun playSoundAsync(sound: VMSound) {
        // SyravanAPI and ControlAPI sounds are played as memes. StaticContent sounds are played
        // as community sounds with PLAY_RESTART.
        when (sound.contentSource) {
            VMSoundContentSource.SyravanAPI,
            VMSoundContentSource.ControlAPI,
                -> {
                getDataSource().playMemeAsync(sound.id, true)
            }

            VMSoundContentSource.StaticContent -> {
                getDataSource().playCommunitySoundAsync(sound.id, VMControlAPIDataSoundPlaybackMode.PLAY_RESTART)
            }
        }
    }

    override suspend fun stopAllSoundsAsync() {
        getDataSource().stopAllSoundsAsync()
    }


    /**
     * Same lookup as setSelectedVoice, against soundboardsMap; an unknown id or a map that is not
     * loaded yet leaves the selection null.
     */
    private fun setSelectedSoundboard() {
        _selectedSoundboard.value = selectedSoundboardId?.let { getSoundboardById(it) }
    }


    override suspend fun requestLicenseStateUpdateAsync() {
        getDataSource().getUserLicenseAsync()
    }

    /**
     * Synchronous counterpart of requestLicenseStateUpdateAsync: it awaits the reply and converts
     * its licenseType without writing _licenseState.
     */
    override suspend fun requestLicenseStateUpdate(): VMLicenseType {
        return getDataSource().getUserLicense(true).payload.licenseType.toVMControlAPILicenseType()
    }

    override suspend fun toggleHearMyselfAsync() {
        getDataSource().toggleHearMyselfAsync()
    }

    override suspend fun toggleVoiceChangerAsync() {
        getDataSource().toggleVoiceChangerAsync()
    }

    override suspend fun toggleBackgroundEffectAsync() {
        getDataSource().toggleBackgroundEffectAsync()
    }

    override suspend fun toggleMuteMicStateAsync() {
        getDataSource().toggleMuteMicAsync()
    }

    override suspend fun toggleMuteSoundsForMeAsync() {
        getDataSource().toggleMuteMemeForMeAsync()
    }

    override suspend fun setBeepSoundStateAsync(enabled: Boolean) {
        getDataSource().setBeepSoundAsync(enabled)
    }


    override suspend fun requestSelectedVoiceUpdateAsync() {
        getDataSource().getCurrentVoiceAsync()
    }

    /**
     * Maps the reply's voiceId under the voices lock; gives null when the voice is not in
     * voicesMap, for example before the voices list has loaded.
     */
    override suspend fun requestSelectedVoiceUpdate(): VMVoice? {
        val response = getDataSource().getCurrentVoice(true)
        return voicesUpdateLock.withLock { voicesMap[response.payload.voiceId] }
    }


    override suspend fun requestSelectedSoundboardUpdateAsync() {
        getDataSource().getActiveSoundboardProfileAsync()
    }

    /**
     * Same as requestSelectedVoiceUpdate for the active soundboard profile, looked up under the
     * soundboards lock.
     */
    override suspend fun requestSelectedSoundboardUpdate(): VMSoundboard? {
        val response = getDataSource().getActiveSoundboardProfile(true)
        return soundboardsUpdateLock.withLock { soundboardsMap[response.payload.profileId] }
    }

    override suspend fun requestHearMyselfUpdateAsync() {
        getDataSource().getHearMyselfStatusAsync()
    }

    override suspend fun requestHearMyselfUpdate(): Boolean {
        return getDataSource().getHearMyselfStatus(true).payload.value
    }

    override suspend fun requestVoiceChangerUpdateAsync() {
        getDataSource().getVoiceChangerStatusAsync()
    }

    override suspend fun requestVoiceChangerUpdate(): Boolean {
        return getDataSource().getVoiceChangerStatus(true).payload.value
    }

    override suspend fun requestBackgroundEffectUpdateAsync() {
        getDataSource().getBackgroundEffectStatusAsync()
    }

    /**
     * Nullable because the background effect payload value is nullable; the callback path maps
     * null to false instead.
     */
    override suspend fun requestBackgroundEffectUpdate(): Boolean? {
        return getDataSource().getBackgroundEffectStatus(true).payload.value
    }

    override suspend fun requestMuteMicUpdateAsync() {
        getDataSource().getMuteMicStatusAsync()
    }

    override suspend fun requestMuteMicUpdate(): Boolean {
        return getDataSource().getMuteMicStatus(true).payload.value
    }

    override suspend fun requestMuteSoundsForMeUpdateAsync() {
        getDataSource().getMuteMemeForMeStatusAsync()
    }

    override suspend fun requestMuteSoundsForMeUpdate(): Boolean {
        return getDataSource().getMuteMemeForMeStatus(true).payload.value
    }


    override suspend fun requestVoicesListUpdateAsync() {
        getDataSource().getVoicesAsync()
    }

    /**
     * A voice that comes with an imageUrl is mapped as is; otherwise a cached or freshly fetched
     * bitmap path is turned into a normalised URI string and used as the image. Image errors yield
     * a null image rather than a failure, because getVoiceImage catches them. The current license
     * value is passed to every mapped voice.
     */
    internal suspend fun mapAndCacheApiVoice(
        apiVoice: VMControlAPIDataVoice
    ): VMVoice {
        return if (apiVoice.imageUrl != null) {
            apiVoice.toVMVoice(license.value)
        } else {
            val licenseType = license.value
            val imageUri = getVoiceImage(apiVoice = apiVoice)?.toString()?.normalizeUri()
            apiVoice.toVMVoice(
                license = licenseType,
                imageUrl = imageUri,
            )
        }
    }

    /**
     * Same rule as mapAndCacheApiVoice for sounds: the server imageUrl wins, otherwise the cached
     * bitmap path is used, and the image is null when none can be obtained.
     */
    internal suspend fun mapAndCacheApiSound(
        apiSound: VMControlAPIDataSound
    ): VMSound {
        return if (apiSound.imageUrl != null) {
            apiSound.toVMSound()
        } else {
            val imageUri = getSoundImage(apiSound = apiSound)?.toString()?.normalizeUri()
            apiSound.toVMSound(imageUrl = imageUri)
        }
    }

    /**
     * The voices are mapped one after another, because map calls the suspending mapper in
     * sequence, so each voice without an imageUrl may cost a cache lookup or a bitmap request
     * before the next one.
     */
    override suspend fun requestVoicesListUpdate(): List<VMVoice> {
        return getDataSource().getVoices(true).payload.voices
            .filter { it.id != FAKE_CUSTOM_VOICE_ID } // Ignore the "custom" voice placeholder in the list
            .map { apiVoice -> mapAndCacheApiVoice(apiVoice = apiVoice) }
    }


    override suspend fun requestSoundboardsListUpdateAsync() {
        // Legacy servers are asked through getAllSoundboardAsync and current ones through
        // getSoundboardsAsync; the replies arrive in onGetAllSoundboardMessage and
        // onGetSoundboardsMessage.
        if (legacyMode.value) {
            getDataSource().getAllSoundboardAsync()
        } else {
            getDataSource().getSoundboardsAsync()
        }
    }

    /**
     * Each soundboard gets its position in the reply as order, e.g. the third entry gets order 2,
     * and its sounds and voices are mapped one by one with the same image rules as elsewhere.
     */
    override suspend fun requestSoundboardsListUpdate(): List<VMSoundboard> {
        return getDataSource().getAllSoundboard(true)
            .payload
            .soundboards
            .mapIndexed { index, soundboard ->
                val mappedSounds = soundboard.sounds.map { apiSound ->
                    mapAndCacheApiSound(apiSound = apiSound)
                }
                val mappedVoices = soundboard.voices
                    .filter { it.id != FAKE_CUSTOM_VOICE_ID } // Ignore the "custom" voice placeholder in the list
                    .map { apiVoice ->
                        mapAndCacheApiVoice(apiVoice = apiVoice)
                    }
                soundboard.toVMSoundboard(
                    order = index,
                    license = license.value,
                    sounds = mappedSounds,
                    voices = mappedVoices,
                )
            }
    }


    override suspend fun requestNextVoicesRollUpdateAsync() {
        getDataSource().getRotatoryVoicesRemainingTimeAsync()
    }

    /**
     * Returns the raw remaining seconds; unlike the callback path it does not set
     * nextFreeVoicesRoll.
     */
    override suspend fun requestNextVoicesRollUpdate(): Int {
        return getDataSource().getRotatoryVoicesRemainingTime(true).payload.remainingTime
    }

    override suspend fun requestUserUpdateAsync() {
        getDataSource().getUserAsync()
    }

    override suspend fun requestUserUpdate(): VMControlAPIUser {
        return getDataSource().getUser(true).payload.toVMControlAPIUser()
    }

    override suspend fun requestShowPricesAsync() {
        getDataSource().showPricesAsync()
    }


    /**
     * Suspends until the previous timer job has finished cancelling; does nothing when no timer
     * was started.
     */
    internal suspend fun cancelFreeSecondsRollTimer() {
        freeSecondsRollTimer?.cancelAndJoin()
    }

    /**
     * Cancelling and joining before launching means a timer started by an earlier call has
     * finished before the new one starts.
     */
    internal suspend fun startFreeSecondsRollTimer() {
        cancelFreeSecondsRollTimer()
        freeSecondsRollTimer = scope.launch(dispatcher) { startFreeSecondsRollTimerJob(this@VMControlAPIRepository) }
    }


    // === COMMUNICATION CALLBACKS ===
    override fun onVoiceChangedMessage(data: VMControlAPIDataResponseVoiceChangedEvent) {
        // The id is stored before resolving so that, if voicesMap lacks it now, a later
        // setSelectedVoice call can still resolve it; null parameters become an empty list.
        selectedVoiceId = data.payload.voiceId
        _selectedVoiceParameters.value = data.payload.parameters?.map { it.toVMVoiceParameter() } ?: listOf()
        setSelectedVoice()
    }

    /**
     * Replaces the whole parameter list with the server's copy rather than updating a single
     * entry, so a reply without parameters clears the list.
     */
    override fun onSetVoiceParameterMessage(data: VMControlAPIDataResponseSetCurrentVoiceParameter) {
        _selectedVoiceParameters.value = data.payload.parameters?.map { it.toVMVoiceParameter() } ?: listOf()
    }


    override fun onGetCurrentVoiceMessage(data: VMControlAPIDataResponseGetCurrentVoice) {
        selectedVoiceId = data.payload.voiceId
        _selectedVoiceParameters.value = data.payload.parameters?.map { it.toVMVoiceParameter() } ?: listOf()
        setSelectedVoice()
    }

    /**
     * Stores the profile id and resolves it against soundboardsMap; an unknown id leaves
     * selectedSoundboard null until it is resolved again.
     */
    override fun onGetActiveSoundboardProfileMessage(data: VMControlAPIDataResponseGetActiveSoundboardProfile) {
        selectedSoundboardId = data.payload.profileId
        setSelectedSoundboard()
    }

    override fun onGetHearMyselfStatusMessage(data: VMControlAPIDataResponseToggleSetting) {
        _hearMyVoiceState.value = data.payload.value
    }

    override fun onEnableHearMyselfMessage() {
        _hearMyVoiceState.value = true
    }

    override fun onDisableHearMyselfMessage() {
        _hearMyVoiceState.value = false
    }

    override fun onGetVoiceChangerStatusMessage(data: VMControlAPIDataResponseToggleSetting) {
        _voiceChangerState.value = data.payload.value
    }

    override fun onVoiceChangerDisabledMessage(data: VMControlAPIDataResponseCommon) {
        _voiceChangerState.value = false
    }

    override fun onVoiceChangerEnabledMessage(data: VMControlAPIDataResponseCommon) {
        _voiceChangerState.value = true
    }

    override fun onGetBackgroundEffectStatusMessage(data: VMControlAPIDataResponseToggleBackgroundEffect) {
        // A null value from the server is stored as false, so this flow never holds null.
        _backgroundEffectState.value = data.payload.value ?: false
    }

    override fun onGetMuteMicStatusMessage(data: VMControlAPIDataResponseToggleSetting) {
        _muteMicState.value = data.payload.value
    }

    override fun onGetMuteMemeForMeStatusMessage(data: VMControlAPIDataResponseToggleSetting) {
        _muteSoundsForMeState.value = data.payload.value
    }


    /**
     * Mapping voices suspends on image fetching, so the work is launched in scope instead of
     * running inside the callback.
     */
    override fun onGetVoicesMessage(data: VMControlAPIDataResponseGetVoices) {
        scope.launch(dispatcher) { onGetVoicesMessageJob(this@VMControlAPIRepository, data = data) }
    }

    /**
     * The choice uses legacy mode at the moment the message arrives: legacy mode runs
     * OnGetAllSoundboardMessage with this reply, otherwise onGetAllSoundboardJob runs without the
     * reply.
     */
    override fun onGetAllSoundboardMessage(data: VMControlAPIDataResponseGetAllSoundboard) {
        if (legacyMode.value) {
            scope.launch(dispatcher) { OnGetAllSoundboardMessage(this@VMControlAPIRepository, data = data)() }
        } else {
            scope.launch(dispatcher) { onGetAllSoundboardJob() }
        }
    }

    override fun onGetSoundboardsMessage(data: VMControlAPIDataResponseGetSoundboards) {
        scope.launch(dispatcher) { onGetSoundboardsJob(data = data) }
    }


    /**
     * A positive remaining time sets the roll instant from the current clock, e.g. 90 seconds
     * received at 12:00:00 gives 12:01:30, and starts the countdown; zero or a negative value
     * clears both roll values and cancels it.
     */
    override fun onGetRotatoryVoicesRemainingTimeMessage(data: VMControlAPIDataResponseGetRotatoryVoicesRemainingTime) {
        // Save the next voices roll
        val remainingSeconds = data.payload.remainingTime
        if (remainingSeconds > 0) {
            _nextFreeVoicesRoll.value = Clock.System.now().plus(remainingSeconds.seconds)
            // scope already carries the single-slot dispatcher, so omitting it here gives the same
            // threading as the calls that pass it explicitly.
            scope.launch { startRotatoryVoicesRemainingTimeMessage() }
        } else {
            _nextFreeVoicesRoll.value = null
            _nextFreeVoicesRollSeconds.value = null
            scope.launch { cancelRotatoryVoicesRemainingTimeMessage() }
        }
    }

    override fun onGetUserLicenseMessage(data: VMControlAPIDataResponseGetUserLicense) {
        scope.launch(dispatcher) { onGetUserLicenseJob(data) }
    }

    override fun onGetUserMessage(data: VMControlAPIDataResponseGetUser) {
        _user.value = data.payload.toVMControlAPIUser()
    }


    /**
     * A plain map read without voicesUpdateLock, so it works from non-suspending callers; it
     * returns null for ids that are not loaded.
     */
    override fun getVoiceById(id: String): VMVoice? {
        return voicesMap[id]
    }

    override fun getSoundboardById(id: String): VMSoundboard? {
        return soundboardsMap[id]
    }

    /**
     * Takes voicesUpdateLock and then soundboardsUpdateLock; code that needs both locks has to
     * take them in this order, or two callers could each hold one and wait forever for the other.
     * Selected items are shallow copies and lists are copied with toList; the maps are passed
     * directly, which holds up only because this class replaces them instead of mutating them.
     */
    internal suspend fun getDataSnapshot(): VMControlAPIDataSnapshot {
        return voicesUpdateLock.withLock {
            soundboardsUpdateLock.withLock {
                VMControlAPIDataSnapshot(
                    appVersion = appVersion.value,
                    hearMyVoice = hearMyself.value,
                    voiceChanger = voiceChanger.value,
                    backgroundEffect = backgroundEffect.value,
                    muteMic = muteMic.value,
                    muteSoundsForMe = muteSoundsForMe.value,
                    censorBeep = censorBeep.value,
                    selectedVoice = selectedVoice.value?.copy(),
                    voicesList = voicesList.value.toList(),
                    selectedSoundboard = selectedSoundboard.value?.copy(),
                    soundboardsList = soundboardsList.value.toList(),
                    nextFreeVoicesRoll = nextFreeVoicesRoll.value,
                    nextFreeVoicesRollSeconds = nextFreeVoicesRollSeconds.value,
                    license = license.value,
                    user = user.value,
                    selectedVoiceParameters = selectedVoiceParameters.value,
                    dataInitialized = dataInitialized.value,
                    voicesMap = voicesMap,
                    soundboardsMap = soundboardsMap,
                )
            }
        }
    }


    // === FILE HELPERS ===
    internal enum class VoiceBitmapType(val key: String) {
        /**
         * Each entry selects one field of the getVoiceBitmaps result; getVoiceImage asks for
         * Transparent.
         */
        Default(key = "default"),
        Selected(key = "selected"),
        Transparent(key = "transparent")
    }

    /**
     * Any exception from the cache or the bitmap request is logged and turned into null, so a
     * failed image never prevents a voice from being mapped.
     */
    internal suspend fun getVoiceImage(
        apiVoice: VMControlAPIDataVoice
    ): Path? {
        return try {
            getVoiceImageFile(
                voice = apiVoice,
                repository = this,
                bitmapType = VoiceBitmapType.Transparent,
            )
        } catch (e: Exception) {
            VMLog.e(TAG, "getVoiceImage(voiceId = ${apiVoice.id}) -> Exception = $e")
            null
        }
    }

    /**
     * The bitmap checksum is the cache id, so voices sharing a checksum share one cached file, and
     * a voice without a checksum gets no image and no request. On a miss the chosen bitmap is
     * Base64-decoded, cached, then read back from the cache to obtain its file path; a failed
     * decode or a cache that does not return the item yields null.
     */
    private suspend fun getVoiceImageFile(
        voice: VMControlAPIDataVoice,
        repository: VMControlAPIRepository,
        bitmapType: VoiceBitmapType,
    ): Path? {
        val bitmapChecksum = voice.bitmapChecksum ?: return null
        val cachedItem = repository.cacheManager.get(
            type = ICacheManager.CachedItemType.LEGACY_CONTROLLER_VOICE_IMAGE,
            id = bitmapChecksum,
        )
        return if (cachedItem != null) {
            cachedItem.path
        } else {
            val bitmapUrl =
                repository.getDataSource().getVoiceBitmaps(voice.id).payload.result.let {
                    when (bitmapType) {
                        VoiceBitmapType.Default -> it.default
                        VoiceBitmapType.Selected -> it.selected
                        VoiceBitmapType.Transparent -> it.transparent
                    }
                }
            if (bitmapUrl != null) {
                // A failed decode returns null before anything is cached, so the next call
                // requests the bitmaps again.
                val imageBytes = Base64.decodeFromBase64(bitmapUrl) ?: return null
                repository.cacheManager.cache(
                    type = ICacheManager.CachedItemType.LEGACY_CONTROLLER_VOICE_IMAGE,
                    data = imageBytes,
                    id = bitmapChecksum,
                )
                repository.cacheManager.get(
                    type = ICacheManager.CachedItemType.LEGACY_CONTROLLER_VOICE_IMAGE,
                    id = bitmapChecksum
                )?.path
            } else {
                null
            }
        }
    }

    /**
     * Same wrapper as getVoiceImage for sounds: errors are logged with the sound id and turned
     * into null.
     */
    internal suspend fun getSoundImage(apiSound: VMControlAPIDataSound): Path? {
        return try {
            getSoundImageFile(sound = apiSound, repository = this)
        } catch (e: Exception) {
            VMLog.e(TAG, "getSoundImage(sound = ${apiSound.id}).getData() -> Exception = $e")
            null
        }
    }

    /**
     * Unlike voices, a blank checksum is also rejected, and only the default bitmap field is used.
     * The cache is keyed by checksum under the sound image type, and after caching the path is
     * read back from the cache rather than computed here.
     */
    private suspend fun getSoundImageFile(sound: VMControlAPIDataSound, repository: VMControlAPIRepository): Path? {
        val bitmapChecksum = sound.bitmapChecksum
        if (bitmapChecksum.isNullOrBlank()) return null
        val cachedItem = repository.cacheManager.get(
            type = ICacheManager.CachedItemType.LEGACY_CONTROLLER_SOUND_IMAGE,
            id = bitmapChecksum,
        )
        return if (cachedItem != null) {
            cachedItem.path
        } else {
            val imageUrl =
                repository.getDataSource().getMemeBitmap(sound.id).payload.result.let {
                    it.default
                }
            if (imageUrl != null) {
                val imageBytes = Base64.decodeFromBase64(imageUrl)
                repository.cacheManager.cache(
                    type = ICacheManager.CachedItemType.LEGACY_CONTROLLER_SOUND_IMAGE,
                    data = imageBytes,
                    id = bitmapChecksum,
                )
                repository.cacheManager.get(
                    type = ICacheManager.CachedItemType.LEGACY_CONTROLLER_SOUND_IMAGE,
                    id = bitmapChecksum
                )?.path
            } else {
                // A missing default bitmap is logged at debug level and gives null, so nothing is
                // cached and the next lookup asks the datasource again.
                VMLog.d(TAG, "getSoundImage(sound = ${sound.id}).getData() -> Image doesn't exists")
                null
            }
        }
    }

}
