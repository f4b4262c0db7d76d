/*
 * Simulates the voice-changer control API in memory, so the app can run without a real backend.
 * Requests answer from fields held by the class, and the simulate* methods change those fields as
 * if the remote side had pushed an event. Each public setter and each list-editing simulate*
 * method sends the matching response through the registered callbacks and writes the whole state
 * as one JSON string through paramsDataSource. init() restores that JSON, or profile "p1" if
 * nothing usable is stored, and replays it through loadData. One coroutine job in scope drives the
 * timed free-voice roll, which is scheduled only while the license is Free.
 */
package net.syravan.soundboard.data.controlapi.datasource.mock

import kotlin.math.abs
import kotlin.random.Random
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.serialization.json.Json
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetActiveSoundboardProfile
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetAllSoundboard
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetCurrentVoice
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetMemeBitmap
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetRotatoryVoicesRemainingTime
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetSoundboards
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetUser
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetUserLicense
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetVoiceBitmap
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetVoices
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseRegisterClient
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseSetCurrentVoiceParameter
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseToggleBackgroundEffect
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseToggleSetting
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseVoiceChangedEvent
import net.syravan.soundboard.data.controlapi.models.license.VMControlAPIDataLicenseType
import net.syravan.soundboard.data.controlapi.models.sound.VMControlAPIDataSound
import net.syravan.soundboard.data.controlapi.models.sound.VMControlAPIDataSoundBitmaps
import net.syravan.soundboard.data.controlapi.models.sound.VMControlAPIDataSoundPlaybackMode
import net.syravan.soundboard.data.controlapi.models.soundboard.VMControlAPIDataSoundboard
import net.syravan.soundboard.data.controlapi.models.voice.VMControlAPIDataRandomVoiceMode
import net.syravan.soundboard.data.controlapi.models.voice.VMControlAPIDataVoice
import net.syravan.soundboard.data.controlapi.models.voice.VMControlAPIDataVoiceBitmaps
import net.syravan.soundboard.data.controlapi.models.voice.VMControlAPIDataVoiceParameter
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIConnectionState
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIException
import net.syravan.soundboard.domain.modules.controlapi.IVMControlAPIDatasource
import net.syravan.soundboard.domain.modules.controlapi.IVMControlAPIDatasourceCallbacks
import net.syravan.soundboard.domain.modules.controlapi.IVMControlAPIParametersDatasource
import net.syravan.soundboard.domain.modules.log.VMLog
import org.koin.core.annotation.Named
import org.koin.core.annotation.Single

/**
 * Mock control-API datasource that keeps all state in memory and mirrors it into
 * paramsDataSource's mock datasource data as JSON, so the simulated setup survives restarts. Koin
 * registers it as a single instance under the "mock" qualifier, bound as IVMControlAPIDatasource.
 * Every request answers from local state, and the timeout arguments are never read.
 */
@Single(binds = [IVMControlAPIDatasource::class])
@Named("mock")
class VMControlAPIMockDatasource(
    private val paramsDataSource: IVMControlAPIParametersDatasource
) : IVMControlAPIDatasource {


    /**
     * TAG labels log lines. LOG_CALLS is a compile-time true, so every method logs its call.
     * FAKE_USER_ID is the only user id getUser ever returns.
     */
    companion object {
        private const val TAG = "VMControlAPIMockDatasource"
        private const val FAKE_USER_ID = "FAKE_USER_ID"
        private const val LOG_CALLS = true
        /**
         * Captures the run of digits at the very end of an id, such as "10" in "sb10". An id
         * without trailing digits does not match. getNextSoundIdSuffix uses it to number new
         * items.
         */
        private val ENDS_WITH_NUMBER_REGEX = Regex("(\\d+)$")

        /**
         * Image URLs that simulateAddVoice and simulateAddSound attach, picked at random and only
         * half of the time.
         */
        internal val MOCK_IMAGES = listOf(
            "https://images.example/sample/0.webp",
            "https://images.example/sample/1.jpg",
            "https://images.example/sample/2.webp",
            "https://images.example/sample/3.webp",
            "https://images.example/sample/4.webp",
            "https://images.example/sample/5.jpeg",
            "https://images.example/sample/6.jpg",
            "https://images.example/sample/7.webp",
            "https://images.example/sample/8.png",
            "https://images.example/sample/9.webp",
            "https://images.example/sample/10.jpg",
            "https://images.example/sample/11.jpg"
        )

        /**
         * Base64 PNG strings served as bitmaps. getBitmapOnBase64ByHash indexes into this list, so
         * its size is the modulus there; with 11 entries, indexes run 0 to 10.
         */
        internal val BITMAPS_BASE_64 = listOf(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAAAXNSR0IArs4c6QAAAA1JREFUGFdjYGBg+A8AAQQBAHAgZQsAAAAASUVORK5CYII=",
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAAAXNSR0IArs4c6QAAAA1JREFUGFdjYGD4/x8AAwIB/8myre4AAAAASUVORK5CYII=",
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAAAXNSR0IArs4c6QAAAA1JREFUGFdjYPj//z8ABf8C/nHLne0AAAAASUVORK5CYII=",
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAAAXNSR0IArs4c6QAAAA1JREFUGFdjcHFx+Q8AA2gBzINF/IQAAAAASUVORK5CYII=",
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAAAXNSR0IArs4c6QAAAA1JREFUGFdj6Ojo+A8ABcwCmB2GCNwAAAAASUVORK5CYII=",
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAAAXNSR0IArs4c6QAAAA1JREFUGFdjYPjP8B8ABAEB/14u4aUAAAAASUVORK5CYII=",
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAAAXNSR0IArs4c6QAAAA1JREFUGFdjOHPmzH8ACDADZKt3GNsAAAAASUVORK5CYII=",
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAAAXNSR0IArs4c6QAAAA1JREFUGFdj+M/w/z8ABv4C/iOwL54AAAAASUVORK5CYII=",
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAAAXNSR0IArs4c6QAAAA1JREFUGFdj+M/A8B8ABQAB/6Zcm10AAAAASUVORK5CYII=",
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAAAXNSR0IArs4c6QAAAA1JREFUGFdj+P///38ACfsD/QVDRcoAAAAASUVORK5CYII=",
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAAAXNSR0IArs4c6QAAAA1JREFUGFdj+P+f4T8AB/0C/olRY/QAAAAASUVORK5CYII="
        )
    }

    /**
     * Preset states that applyProfile looks up by id. loadDataFromPersistence falls back to the
     * entry with id "p1".
     */
    val profiles: Array<VMControlAPIMockProfile> = getMockDatasourceProfiles()

    private val _appVersion = MutableStateFlow<String?>(null)
    override val appVersion: StateFlow<String?> = _appVersion.asStateFlow()

    /**
     * Starts Disconnected. Only connect, close and simulateConnectionClose write it, and
     * collectors see each step through connectionState.
     */
    private val _connectionState: MutableStateFlow<VMControlAPIConnectionState> =
        MutableStateFlow(VMControlAPIConnectionState.Disconnected)
    override val connectionState: StateFlow<VMControlAPIConnectionState> =
        _connectionState.asStateFlow()

    /**
     * scope is built once from the value dispatcher has at construction. Assigning dispatcher
     * later does not move the scope; to run the roll timer elsewhere, replace scope itself.
     */
    var dispatcher: CoroutineDispatcher = Dispatchers.Default
    var scope: CoroutineScope = CoroutineScope(dispatcher)
    /**
     * The pending free-voice roll, kept so that a new roll or a switch to Pro can cancel it. It is
     * null until the first roll is scheduled.
     */
    private var freeSecondsRollTimer: Job? = null

    private val json = Json {
        // Configure JSON serialization/deserialization settings
        ignoreUnknownKeys = true // Ignore any JSON keys that do not match properties in the response schema
        coerceInputValues =
            true // Automatically handle invalid JSON values (e.g., null for non-nullable properties)
    }

    /**
     * Receiver of every simulated server message. While it is null, each callbacks?. call is
     * skipped, so state still changes and is saved but nothing is announced.
     */
    private var callbacks: IVMControlAPIDatasourceCallbacks? = null

    /**
     * Decides whether connect succeeds. Its setter only saves; unlike the other setters it sends
     * no callback.
     */
    private var _connectWorksFine = true
    var connectWorksFine: Boolean
        get() = _connectWorksFine
        set(value) {
            _connectWorksFine = value
            saveDataToPersistence()
        }

    /**
     * @property hearMyVoiceState true if VMChanger should output sounds to headphones, false otherwise
     */
    private var _hearMyVoiceState = false
    /**
     * Every assignment sends a toggleHearMyVoice response and then saves, even when the value is
     * unchanged. loadData writes _hearMyVoiceState directly so that it does not trigger this.
     */
    var hearMyVoiceState: Boolean
        get() = _hearMyVoiceState
        set(value) {
            _hearMyVoiceState = value

            val response =
                VMControlAPIDataResponseToggleSetting.builder("toggleHearMyVoice", value)
            callbacks?.onGetHearMyselfStatusMessage(response)

            saveDataToPersistence()
        }

    private var _voiceChangerState = false
    /**
     * Same pattern as hearMyVoiceState: each assignment announces a toggleVoiceChanger response
     * and saves. toggleVoiceChangerAsync flips it through here.
     */
    var voiceChangerState: Boolean
        get() = _voiceChangerState
        set(value) {
            _voiceChangerState = value

            val response =
                VMControlAPIDataResponseToggleSetting.builder("toggleVoiceChanger", value)
            callbacks?.onGetVoiceChangerStatusMessage(response)

            saveDataToPersistence()
        }

    /**
     * @property _backgroundEffectState true if background effect is ON, false if it's OFF, null if hidden
     */
    private var _backgroundEffectState: Boolean? = null
    /**
     * null, meaning hidden, is passed through to the response like true or false. The toggle
     * method leaves a null value alone.
     */
    var backgroundEffectState: Boolean?
        get() = _backgroundEffectState
        set(value) {
            _backgroundEffectState = value

            val response =
                VMControlAPIDataResponseToggleBackgroundEffect.builder("toggleBackground", value)
            callbacks?.onGetBackgroundEffectStatusMessage(response)

            saveDataToPersistence()
        }

    /**
     * @property _muteMicState true if you do NOT want to transmit your micro, false if you DO want to send your voice
     */
    private var _muteMicState = false
    /**
     * Each assignment announces toggleMuteMic and saves. true means the microphone is not
     * transmitted, as the KDoc above says.
     */
    var muteMicState: Boolean
        get() = _muteMicState
        set(value) {
            _muteMicState = value

            val response = VMControlAPIDataResponseToggleSetting.builder("toggleMuteMic", value)
            callbacks?.onGetMuteMicStatusMessage(response)

            saveDataToPersistence()
        }

    private var _muteSoundsForMeState = false
    /**
     * Each assignment announces a toggleMuteForMeMeme response and saves. toggleMuteMemeForMeAsync
     * flips it through here.
     */
    var muteSoundsForMeState: Boolean
        get() = _muteSoundsForMeState
        set(value) {
            _muteSoundsForMeState = value

            val response =
                VMControlAPIDataResponseToggleSetting.builder("toggleMuteForMeMeme", value)
            callbacks?.onGetMuteMemeForMeStatusMessage(response)

            saveDataToPersistence()
        }

    /**
     * @property _selectedVoice the voice ID of the selected voice, or null if no voice is selected
     */
    private var _selectedVoice: String? = null
    /**
     * Assigning sends a voice-changed event carrying the new id, or null, and then saves.
     * loadVoiceAsync, simulateSelectRandomVoice and simulateRemoveVoice all select through this
     * setter.
     */
    var selectedVoice: String?
        get() = _selectedVoice
        set(value) {
            _selectedVoice = value

            val response = VMControlAPIDataResponseVoiceChangedEvent.builder(value)
            callbacks?.onVoiceChangedMessage(response)

            saveDataToPersistence()
        }

    /**
     * @property _selectedSoundboard the soundboard ID of the selected soundboard, or null if no soundboard is selected
     */
    private var _selectedSoundboard: String? = null
    /**
     * A null id is sent as an empty string in the active-profile message, matching
     * getActiveSoundboardProfile.
     */
    var selectedSoundboard: String?
        get() = _selectedSoundboard
        set(value) {
            _selectedSoundboard = value

            val response =
                VMControlAPIDataResponseGetActiveSoundboardProfile.builder(value ?: "")
            callbacks?.onGetActiveSoundboardProfileMessage(response)

            saveDataToPersistence()
        }

    private var _licenseType: VMControlAPIDataLicenseType = VMControlAPIDataLicenseType.Pro
    /**
     * Announces the new license and saves before the timer logic below, so the license message
     * always goes out before any roll message.
     */
    var licenseType: VMControlAPIDataLicenseType
        get() = _licenseType
        set(value) {
            _licenseType = value

            val response = VMControlAPIDataResponseGetUserLicense.builder(value)
            callbacks?.onGetUserLicenseMessage(response)

            saveDataToPersistence()

            // Switching to Free restarts the roll only if an interval is stored. Switching to Pro
            // cancels any pending roll and reports 0 seconds remaining.
            when (value) {
                VMControlAPIDataLicenseType.Free -> {
                    // _licenseType is already Free at this point, which matters because
                    // simulateNextFreeVoicesRoll returns early for any other license.
                    freeVoicesRollTimeSeconds?.let { simulateNextFreeVoicesRoll(it) }
                }

                VMControlAPIDataLicenseType.Pro -> {
                    clearNextFreeVoicesRoll()
                }
            }
        }

    /**
     * Seconds between free-voice rolls. null means no roll has been scheduled, and
     * getRotatoryVoicesRemainingTime then reports 5. Only simulateNextFreeVoicesRoll and loadData
     * set it.
     */
    private var freeVoicesRollTimeSeconds: Int? = null

    /**
     * In-memory copies of the server's data. The simulate* methods build a new list and then swap
     * it in rather than editing the old one. Voice parameters differ: setVoiceParameter changes
     * the value on the parameter object itself.
     */
    private var _currentVoicesList: MutableList<VMControlAPIDataVoice> = mutableListOf()
    private var _currentSoundboardList: MutableList<VMControlAPIDataSoundboard> = mutableListOf()
    private var _currentSoundsList: MutableList<VMControlAPIDataSound> = mutableListOf()
    private var _currentVoiceParameters: List<VMControlAPIDataVoiceParameter> = listOf()


    // MARK: - Datasource init -

    override fun init() {
        // Call setCallbacks before init if the restored state should be announced, because
        // loadData sends its messages through whatever callbacks are set at that moment.
        loadDataFromPersistence()
    }

    override fun setCallbacks(callbacks: IVMControlAPIDatasourceCallbacks?) {
        this.callbacks = callbacks
    }

    override fun destroy() {

    }

    // MARK - Connection -

    fun simulateConnectionClose() {
        // Moves straight to Disconnected without throwing and without any callback.
        if (LOG_CALLS) VMLog.d(TAG, "simulateConnectionClose()")
        _connectionState.value = VMControlAPIConnectionState.Disconnected
    }

    @Throws(VMControlAPIException.ConnectException.CannotConnect::class)
    override suspend fun connect(uri: String) {
        if (LOG_CALLS) VMLog.d(TAG, "connect(uri = $uri)")


        // Passes through Connecting first, so collectors can observe the attempt. On failure the
        // state returns to Disconnected before CannotConnect is thrown, so it never stays at
        // Connecting. The uri is only logged.
        _connectionState.value = VMControlAPIConnectionState.Connecting

        if (connectWorksFine.not()) {
            _connectionState.value = VMControlAPIConnectionState.Disconnected
            throw VMControlAPIException.ConnectException.CannotConnect()
        }

        _connectionState.value = VMControlAPIConnectionState.Connected
    }

    override suspend fun close() {
        if (LOG_CALLS) VMLog.d(TAG, "close()")
        _connectionState.value = VMControlAPIConnectionState.Disconnected
    }


    // MARK - ControlAPI Requests -

    override suspend fun registerClient(
        clientKey: String,
        timeout: Duration
    ): VMControlAPIDataResponseRegisterClient {
        if (LOG_CALLS) VMLog.d(TAG, "registerClient(clientKey = $clientKey)")
        // Any client key is accepted with status 200.
        return VMControlAPIDataResponseRegisterClient.builder(200, "Authorized")
    }

    @Throws(VMControlAPIException::class)
    override suspend fun getUserAsync() {
        if (LOG_CALLS) VMLog.d(TAG, "requestUserIdUpdate()")

        // Each *Async method calls its twin with dispatchCallbacks = true and drops the return
        // value, so the answer reaches the caller only through the callbacks.
        getUser(dispatchCallbacks = true)
    }

    override suspend fun getUser(
        dispatchCallbacks: Boolean,
        timeout: Duration
    ): VMControlAPIDataResponseGetUser {
        if (LOG_CALLS) VMLog.d(TAG, "getUser(dispatchCallbacks = $dispatchCallbacks)")

        val response =
            VMControlAPIDataResponseGetUser.builder(FAKE_USER_ID)

        // With dispatchCallbacks false, the answer is only the return value and no callback fires.
        if (dispatchCallbacks) callbacks?.onGetUserMessage(response)

        return response
    }

    @Throws(VMControlAPIException::class)
    override suspend fun getUserLicenseAsync() {
        if (LOG_CALLS) VMLog.d(TAG, "getUserLicenseAsync()")
        getUserLicense(dispatchCallbacks = true)
    }

    override suspend fun getUserLicense(
        dispatchCallbacks: Boolean,
        timeout: Duration
    ): VMControlAPIDataResponseGetUserLicense {
        if (LOG_CALLS) VMLog.d(TAG, "getUserLicense(dispatchCallbacks = $dispatchCallbacks)")
        // Reads through the licenseType getter, so it reports the last value set by the setter,
        // applyProfile or init.
        val response = VMControlAPIDataResponseGetUserLicense.builder(licenseType)

        if (dispatchCallbacks) callbacks?.onGetUserLicenseMessage(response)

        return response
    }

    @Throws(VMControlAPIException::class)
    override suspend fun getRotatoryVoicesRemainingTimeAsync() {
        if (LOG_CALLS) VMLog.d(TAG, "getRotatoryVoicesRemainingTimeAsync()")
        getRotatoryVoicesRemainingTime(dispatchCallbacks = true)
    }

    override suspend fun getRotatoryVoicesRemainingTime(
        dispatchCallbacks: Boolean,
        timeout: Duration
    ): VMControlAPIDataResponseGetRotatoryVoicesRemainingTime {
        if (LOG_CALLS) VMLog.d(
            TAG,
            "getRotatoryVoicesRemainingTime(dispatchCallbacks = $dispatchCallbacks)"
        )

        // Reports the stored roll interval, not the time actually left on the timer. For example,
        // with a 30 s interval scheduled 10 s ago it still answers 30. With no interval stored it
        // answers 5.
        val response =
            VMControlAPIDataResponseGetRotatoryVoicesRemainingTime.builder(
                freeVoicesRollTimeSeconds ?: 5
            )

        if (dispatchCallbacks) callbacks?.onGetRotatoryVoicesRemainingTimeMessage(response)

        return response
    }

    @Throws(VMControlAPIException::class)
    override suspend fun getVoicesAsync() {
        if (LOG_CALLS) VMLog.d(TAG, "getVoicesAsync()")
        getVoices(dispatchCallbacks = true)
    }

    override suspend fun getVoices(
        dispatchCallbacks: Boolean,
        timeout: Duration
    ): VMControlAPIDataResponseGetVoices {
        if (LOG_CALLS) VMLog.d(TAG, "getVoices(dispatchCallbacks = $dispatchCallbacks)")

        // Built from the current list, so the isEnabled flags reflect the latest free-voice roll,
        // which replaces _currentVoicesList.
        val response = VMControlAPIDataResponseGetVoices.builder(_currentVoicesList)

        if (dispatchCallbacks) callbacks?.onGetVoicesMessage(response)

        return response
    }

    @Throws(VMControlAPIException::class)
    override suspend fun getCurrentVoiceAsync() {
        if (LOG_CALLS) VMLog.d(TAG, "getCurrentVoiceAsync()")
        getCurrentVoice(dispatchCallbacks = true)
    }

    override suspend fun getCurrentVoice(
        dispatchCallbacks: Boolean,
        timeout: Duration
    ): VMControlAPIDataResponseGetCurrentVoice {
        if (LOG_CALLS) VMLog.d(TAG, "getCurrentVoice(dispatchCallbacks = $dispatchCallbacks)")

        // selectedVoice may be null when nothing is selected. It is sent together with the current
        // parameter list.
        val response =
            VMControlAPIDataResponseGetCurrentVoice.builder(selectedVoice, _currentVoiceParameters)

        if (dispatchCallbacks) callbacks?.onGetCurrentVoiceMessage(response)

        return response
    }

    override suspend fun loadVoiceAsync(
        voiceId: String,
        parameterName: String?,
        parameterValue: String?
    ) {
        if (LOG_CALLS) VMLog.d(
            TAG,
            "loadVoiceAsync(voiceId = $voiceId, parameterName = $parameterName, parameterValue = $parameterValue)"
        )
        // Any id is accepted, whether or not it is in _currentVoicesList. The parameter name and
        // value are only logged. The setter announces the change and saves.
        selectedVoice = voiceId
    }

    @Throws(VMControlAPIException::class)
    override suspend fun setVoiceParameterAsync(
        parameterName: String,
        parameterValue: String
    ) {
        if (LOG_CALLS) VMLog.d(
            TAG,
            "setVoiceParameterAsync(parameterName = $parameterName, parameterValue = $parameterValue)"
        )
        setVoiceParameter(
            parameterName = parameterName,
            parameterValue = parameterValue,
            dispatchCallbacks = true
        )
    }

    @Throws(VMControlAPIException.UnknownException::class)
    override suspend fun setVoiceParameter(
        parameterName: String,
        parameterValue: String,
        dispatchCallbacks: Boolean,
        timeout: Duration
    ): VMControlAPIDataResponseSetCurrentVoiceParameter {
        if (LOG_CALLS) VMLog.d(
            TAG,
            "setVoiceParameter(parameterName = $parameterName, parameterValue = $parameterValue, dispatchCallbacks = $dispatchCallbacks)"
        )

        // Parses the value as a float: "0.75" gives 0.75f, while a non-numeric value such as "abc"
        // throws UnknownException before anything changes.
        val floatValue =
            parameterValue.toFloatOrNull() ?: throw VMControlAPIException.UnknownException()

        // Looks up the parameter by exact name. An unknown name throws UnknownException. If names
        // repeat, only the first match is updated.
        val parameter = _currentVoiceParameters.firstOrNull {
            it.name == parameterName
        } ?: throw VMControlAPIException.UnknownException()
        // The change is made on the object inside _currentVoiceParameters, so the list shows the
        // new value without being reassigned. Nothing is saved here; the value reaches persistence
        // at the next save triggered by another change.
        parameter.value = floatValue

        val response =
            VMControlAPIDataResponseSetCurrentVoiceParameter.builder(
                _selectedVoice,
                _currentVoiceParameters
            )

        if (dispatchCallbacks) callbacks?.onSetVoiceParameterMessage(response)

        return response
    }

    @Throws(VMControlAPIException::class)
    override suspend fun selectRandomVoiceAsync(randomMode: VMControlAPIDataRandomVoiceMode) {
        if (LOG_CALLS) VMLog.d(TAG, "selectRandomVoiceAsync(randomMode = $randomMode)")


        val tmpRandomModeList: MutableList<VMControlAPIDataVoice>
        // AllVoices uses the live list itself. The other modes filter into a fresh list:
        // FreeVoices by isEnabled, which the free-voice roll reshuffles, FavouriteVoices by
        // isFavorite and CustomVoices by isCustom.
        when (randomMode) {
            VMControlAPIDataRandomVoiceMode.AllVoices -> {
                tmpRandomModeList = _currentVoicesList
            }

            VMControlAPIDataRandomVoiceMode.FreeVoices -> {
                tmpRandomModeList = _currentVoicesList.filter {
                    it.isEnabled
                }.toMutableList()
            }

            VMControlAPIDataRandomVoiceMode.FavouriteVoices -> {
                tmpRandomModeList = _currentVoicesList.filter {
                    it.isFavorite
                }.toMutableList()
            }

            VMControlAPIDataRandomVoiceMode.CustomVoices -> {
                tmpRandomModeList = _currentVoicesList.filter {
                    it.isCustom
                }.toMutableList()
            }
        }
        // random() throws NoSuchElementException when the chosen list is empty, for example
        // FavouriteVoices with no favourites. In that case no voice is loaded.
        val randomVoice = tmpRandomModeList.random()

        // Loads with no parameter, so the only message sent is the voice-changed event from the
        // selectedVoice setter.
        loadVoiceAsync(voiceId = randomVoice.id)
    }

    @Throws(VMControlAPIException::class)
    override suspend fun getAllSoundboardAsync() {
        if (LOG_CALLS) VMLog.d(TAG, "getAllSoundboardAsync()")
        getAllSoundboard(dispatchCallbacks = true)
    }

    override suspend fun getAllSoundboard(
        dispatchCallbacks: Boolean,
        timeout: Duration
    ): VMControlAPIDataResponseGetAllSoundboard {
        if (LOG_CALLS) VMLog.d(TAG, "getAllSoundboard(dispatchCallbacks = $dispatchCallbacks)")
        // Built from the same list as getSoundboards; the two differ only in response type and in
        // which callback fires.
        val response = VMControlAPIDataResponseGetAllSoundboard.builder(_currentSoundboardList)

        if (dispatchCallbacks) callbacks?.onGetAllSoundboardMessage(response)

        return response
    }

    @Throws(VMControlAPIException::class)
    override suspend fun getSoundboardsAsync() {
        if (LOG_CALLS) VMLog.d(TAG, "getSoundboardsAsync()")
        getSoundboards(dispatchCallbacks = true)
    }

    override suspend fun getSoundboards(
        dispatchCallbacks: Boolean,
        timeout: Duration
    ): VMControlAPIDataResponseGetSoundboards {
        if (LOG_CALLS) VMLog.d(TAG, "getSoundboards(dispatchCallbacks = $dispatchCallbacks)")
        val response = VMControlAPIDataResponseGetSoundboards.builder(_currentSoundboardList)

        if (dispatchCallbacks) callbacks?.onGetSoundboardsMessage(response)

        return response
    }

    @Throws(VMControlAPIException::class)
    override suspend fun getActiveSoundboardProfileAsync() {
        if (LOG_CALLS) VMLog.d(TAG, "getActiveSoundboardProfileAsync()")
        getActiveSoundboardProfile(dispatchCallbacks = true)
    }

    override suspend fun getActiveSoundboardProfile(
        dispatchCallbacks: Boolean,
        timeout: Duration
    ): VMControlAPIDataResponseGetActiveSoundboardProfile {
        if (LOG_CALLS) VMLog.d(
            TAG,
            "getActiveSoundboardProfile(dispatchCallbacks = $dispatchCallbacks)"
        )
        // A null selection is sent as an empty string, the same way the selectedSoundboard setter
        // sends it.
        val response =
            VMControlAPIDataResponseGetActiveSoundboardProfile.builder(
                _selectedSoundboard ?: ""
            )

        if (dispatchCallbacks) callbacks?.onGetActiveSoundboardProfileMessage(response)

        return response
    }

    override suspend fun playMemeAsync(soundId: String, isKeyDown: Boolean) {
        // Only logs. There is no playback and no state change for memes, community sounds or
        // stop-all.
        if (LOG_CALLS) VMLog.d(
            TAG,
            "playMemeAsync(soundId = $soundId, isKeyDown = $isKeyDown)"
        )
    }

    override suspend fun playCommunitySoundAsync(
        soundId: String,
        reproductionMode: VMControlAPIDataSoundPlaybackMode
    ) {
        if (LOG_CALLS) VMLog.d(
            TAG,
            "playCommunitySoundAsync(soundId = $soundId, reproductionMode = $reproductionMode)"
        )
    }

    override suspend fun stopAllSoundsAsync() {
        if (LOG_CALLS) VMLog.d(TAG, "stopAllSoundsAsync()")
    }

    private fun getBitmapOnBase64ByHash(stringHash: String): String {
        // The hash can be negative, so the remainder lies between -(size-1) and size-1, and abs
        // brings it into range. For example, a hash of -25 with 11 entries gives -25 % 11 = -3,
        // which becomes index 3. The same string always maps to the same entry.
        return BITMAPS_BASE_64[abs(stringHash.hashCode() % BITMAPS_BASE_64.size)]
    }


    override suspend fun getVoiceBitmaps(
        voiceId: String,
        timeout: Duration
    ): VMControlAPIDataResponseGetVoiceBitmap {
        if (LOG_CALLS) VMLog.d(
            TAG,
            "getVoiceBitmaps(voiceId = $voiceId)"
        )

        // Each variant name is appended to the id before hashing, so the three variants can land
        // on different entries while the same voiceId always yields the same three. The result is
        // only returned; no callback fires.
        val response =
            VMControlAPIDataResponseGetVoiceBitmap("1", "getBitmap").apply {
                payload =
                    VMControlAPIDataResponseGetVoiceBitmap.Payload(
                        voiceId = voiceId,
                        VMControlAPIDataVoiceBitmaps(
                            default = getBitmapOnBase64ByHash("${voiceId}default"),
                            selected = getBitmapOnBase64ByHash("${voiceId}selected"),
                            transparent = getBitmapOnBase64ByHash("${voiceId}transparent"),
                        )
                    )
            }

        return response
    }

    override suspend fun getMemeBitmap(
        memeId: String,
        timeout: Duration
    ): VMControlAPIDataResponseGetMemeBitmap {
        if (LOG_CALLS) VMLog.d(
            TAG,
            "getSoundBitmap(memeId = $memeId)"
        )

        // Only a default variant is built, hashed from memeId plus "default", so a meme always
        // gets the same entry. No callback fires.
        val response =
            VMControlAPIDataResponseGetMemeBitmap("1", "getBitmap").apply {
                payload =
                    VMControlAPIDataResponseGetMemeBitmap.Payload(
                        memeId = memeId,
                        VMControlAPIDataSoundBitmaps(
                            default = getBitmapOnBase64ByHash("${memeId}default")
                        )
                    )
            }

        return response
    }

    @Throws(VMControlAPIException::class)
    override suspend fun getHearMyselfStatusAsync() {
        if (LOG_CALLS) VMLog.d(TAG, "getHearMyselfStatusAsync()")
        getHearMyselfStatus(dispatchCallbacks = true)
    }

    override suspend fun getHearMyselfStatus(
        dispatchCallbacks: Boolean,
        timeout: Duration
    ): VMControlAPIDataResponseToggleSetting {
        if (LOG_CALLS) VMLog.d(TAG, "getHearMyVoiceState(dispatchCallbacks = $dispatchCallbacks)")

        // Reads through the getter, so it reports the value last written by a toggle, a setter or
        // loadData.
        val response =
            VMControlAPIDataResponseToggleSetting.builder("toggleHearMyVoice", hearMyVoiceState)

        if (dispatchCallbacks) callbacks?.onGetHearMyselfStatusMessage(response)

        return response
    }

    override suspend fun toggleHearMyselfAsync() {
        if (LOG_CALLS) VMLog.d(TAG, "toggleHearMyselfAsync()")
        // Flips through the setter, so each toggle both announces the new state and saves it.
        hearMyVoiceState = hearMyVoiceState.not()
    }

    @Throws(VMControlAPIException::class)
    override suspend fun getVoiceChangerStatusAsync() {
        if (LOG_CALLS) VMLog.d(TAG, "getVoiceChangerStatusAsync()")
        getVoiceChangerStatus(dispatchCallbacks = true)
    }

    override suspend fun getVoiceChangerStatus(
        dispatchCallbacks: Boolean,
        timeout: Duration
    ): VMControlAPIDataResponseToggleSetting {
        if (LOG_CALLS) VMLog.d(TAG, "getVoiceChangerStatus(dispatchCallbacks = $dispatchCallbacks)")

        val response =
            VMControlAPIDataResponseToggleSetting.builder("toggleVoiceChanger", voiceChangerState)

        if (dispatchCallbacks) callbacks?.onGetVoiceChangerStatusMessage(response)

        return response
    }

    override suspend fun toggleVoiceChangerAsync() {
        if (LOG_CALLS) VMLog.d(TAG, "toggleVoiceChangerState()")
        // Same as the other toggles: going through the setter announces toggleVoiceChanger and
        // saves.
        voiceChangerState = voiceChangerState.not()
    }

    @Throws(VMControlAPIException::class)
    override suspend fun getBackgroundEffectStatusAsync() {
        if (LOG_CALLS) VMLog.d(TAG, "getBackgroundEffectStatusAsync()")
        getBackgroundEffectStatus(dispatchCallbacks = true)
    }

    override suspend fun getBackgroundEffectStatus(
        dispatchCallbacks: Boolean,
        timeout: Duration
    ): VMControlAPIDataResponseToggleBackgroundEffect {
        if (LOG_CALLS) VMLog.d(
            TAG,
            "getBackgroundEffectStatus(dispatchCallbacks = $dispatchCallbacks)"
        )

        val response =
            VMControlAPIDataResponseToggleBackgroundEffect.builder("toggleBackground", backgroundEffectState)

        if (dispatchCallbacks) callbacks?.onGetBackgroundEffectStatusMessage(response)

        return response
    }

    override suspend fun toggleBackgroundEffectAsync() {
        if (LOG_CALLS) VMLog.d(TAG, "toggleBackgroundEffectAsync()")
        // A null state means the effect is hidden. Toggling then leaves it null and sends nothing;
        // only true and false are flipped.
        val newState = backgroundEffectState
        if (newState != null) {
            backgroundEffectState = newState.not()
        }
    }

    @Throws(VMControlAPIException::class)
    override suspend fun getMuteMicStatusAsync() {
        if (LOG_CALLS) VMLog.d(TAG, "getMuteMicStatusAsync()")
        getMuteMicStatus(dispatchCallbacks = true)
    }

    override suspend fun getMuteMicStatus(
        dispatchCallbacks: Boolean,
        timeout: Duration
    ): VMControlAPIDataResponseToggleSetting {
        if (LOG_CALLS) VMLog.d(TAG, "getMuteMicStatus(dispatchCallbacks = $dispatchCallbacks)")

        val response =
            VMControlAPIDataResponseToggleSetting.builder("toggleMuteMic", muteMicState)

        if (dispatchCallbacks) callbacks?.onGetMuteMicStatusMessage(response)

        return response
    }

    override suspend fun toggleMuteMicAsync() {
        if (LOG_CALLS) VMLog.d(TAG, "toggleMuteMicAsync()")
        // Flips through the setter, which announces toggleMuteMic and saves.
        muteMicState = muteMicState.not()
    }

    @Throws(VMControlAPIException::class)
    override suspend fun getMuteMemeForMeStatusAsync() {
        if (LOG_CALLS) VMLog.d(TAG, "getMuteMemeForMeStatusAsync()")
        getMuteMemeForMeStatus(dispatchCallbacks = true)
    }

    override suspend fun getMuteMemeForMeStatus(
        dispatchCallbacks: Boolean,
        timeout: Duration
    ): VMControlAPIDataResponseToggleSetting {
        if (LOG_CALLS) VMLog.d(TAG, "getMuteMemeForMeStatus(dispatchCallbacks = $dispatchCallbacks)")

        val response =
            VMControlAPIDataResponseToggleSetting.builder(
                "toggleMuteForMeMeme",
                muteSoundsForMeState
            )

        if (dispatchCallbacks) callbacks?.onGetMuteMemeForMeStatusMessage(response)

        return response
    }

    override suspend fun toggleMuteMemeForMeAsync() {
        if (LOG_CALLS) VMLog.d(TAG, "toggleMuteMemeForMeAsync()")
        // Flips through the setter, which announces toggleMuteForMeMeme and saves.
        muteSoundsForMeState = muteSoundsForMeState.not()
    }

    override suspend fun setBeepSoundAsync(enabled: Boolean) {
        // Only logs. The beep setting is neither stored nor announced.
        if (LOG_CALLS) VMLog.d(TAG, "setBeepSoundAsync(enabled = $enabled)")
    }

    override suspend fun showPricesAsync() {
        if (LOG_CALLS) VMLog.d(TAG, "showPricesAsync()")
    }


    // MARK: - Simulate incoming messages/changes

    fun clearNextFreeVoicesRoll() {
        // Cancels the pending roll, if any, and reports 0 seconds remaining.
        // freeVoicesRollTimeSeconds is kept, so switching back to Free restarts the roll with the
        // same interval.
        freeSecondsRollTimer?.cancel()

        val response =
            VMControlAPIDataResponseGetRotatoryVoicesRemainingTime.builder(0)

        callbacks?.onGetRotatoryVoicesRemainingTimeMessage(response)
    }

    fun simulateNextFreeVoicesRoll(fireInSeconds: Int) {
        if (LOG_CALLS) VMLog.d(TAG, "simulateNextFreeVoicesRoll(fireInSeconds = $fireInSeconds)")

        // Outside Free nothing is scheduled, and the interval is not stored either.
        if (licenseType != VMControlAPIDataLicenseType.Free) return

        // Multiplied as a Long for delay; for example, 30 s gives 30000 ms.
        val fireInSecondsMilliseconds = fireInSeconds * 1000L
        // Any earlier roll is cancelled first, so at most one roll job is pending at a time.
        freeSecondsRollTimer?.cancel()
        // The job fires once after the delay. Only another call to this method schedules the next
        // round.
        freeSecondsRollTimer = scope.launch {
            delay(fireInSecondsMilliseconds)

            // Roll which voices are free for this round
            _currentVoicesList = _currentVoicesList.map {
                // copy keeps every other field. Each voice gets its own Random.nextBoolean(), so
                // about half of them end up enabled, and the result differs from one roll to the
                // next.
                it.copy(
                    isEnabled = Random.nextBoolean()
                )
            }.toMutableList()

            // Announces the rerolled voice list first, then the interval again as the remaining
            // time.
            callbacks?.onGetVoicesMessage(
                VMControlAPIDataResponseGetVoices.builder(_currentVoicesList)
            )
            callbacks?.onGetRotatoryVoicesRemainingTimeMessage(
                VMControlAPIDataResponseGetRotatoryVoicesRemainingTime.builder(fireInSeconds)
            )
        }

        // Stored after launching and then saved, so loadData can reschedule the roll when the
        // state is restored.
        freeVoicesRollTimeSeconds = fireInSeconds
        saveDataToPersistence()
    }

    fun simulateAddSoundboard(requiresPro: Boolean, custom: Boolean, enabled: Boolean) {
        if (LOG_CALLS) VMLog.d(
            TAG,
            "simulateAddSoundboard(requiresPro = $requiresPro, custom = $custom, enabled = $enabled)"
        )

        // Numbers the new soundboard one past the highest trailing number among existing ids; with
        // no soundboards the first one is "sb1".
        val nextIdNumberSuffix =
            getNextSoundIdSuffix(_currentSoundboardList, { soundboard -> soundboard.id })

        // The new soundboard gets references to the current sounds and voices lists rather than
        // copies.
        val newList = _currentSoundboardList.toMutableList().apply {
            add(
                VMControlAPIDataSoundboard(
                    "sb$nextIdNumberSuffix",
                    "soundboard $nextIdNumberSuffix",
                    custom,
                    enabled,
                    requiresPro,
                    _currentSoundsList,
                    _currentVoicesList
                )
            )
        }

        // Announced with the new list, which includes the added soundboard.
        val response = VMControlAPIDataResponseGetAllSoundboard.builder(newList)

        callbacks?.onGetAllSoundboardMessage(response)

        saveDataToPersistence()
        _currentSoundboardList = newList
    }

    fun simulateUpdateSoundboard(
        soundboardId: String,
        enabled: Boolean,
        custom: Boolean,
        reqPro: Boolean
    ) {
        if (LOG_CALLS) VMLog.d(
            TAG,
            "simulateUpdateSoundboard(soundboardId = $soundboardId, enabled = $enabled, custom = $custom, reqPro = $reqPro)"
        )

        // Soundboards that don't match are copied as well, so the whole list is new. An unknown id
        // changes no values but still announces the list and saves.
        val newList = _currentSoundboardList.map { soundboard ->
            if (soundboard.id == soundboardId) {
                // matching soundboard: copy values
                soundboard.copy(
                    isEnabled = enabled,
                    isCustom = custom,
                    requiresPro = reqPro
                )
            } else {
                soundboard.copy()
            }
        }.toMutableList()

        val response = VMControlAPIDataResponseGetAllSoundboard.builder(newList)

        callbacks?.onGetAllSoundboardMessage(response)

        saveDataToPersistence()
        _currentSoundboardList = newList.toMutableList()
    }

    fun simulateRemoveSoundboard(soundboardId: String) {
        if (LOG_CALLS) VMLog.d(TAG, "simulateRemoveSoundboard(soundboardId = $soundboardId)")

        val newList = _currentSoundboardList.toMutableList()

        // removeAll returns true only if at least one soundboard matched. An unknown id leaves
        // everything untouched and sends nothing.
        val removed = newList.removeAll {
            it.id == soundboardId
        }

        if (removed) {
            val response = VMControlAPIDataResponseGetAllSoundboard.builder(newList)
            callbacks?.onGetAllSoundboardMessage(response)

            saveDataToPersistence()
            _currentSoundboardList = newList
        }
    }

    /**
     * Gives every soundboard the full sounds list, each in its own copy, so after any sound change
     * all soundboards hold the same set of sounds.
     */
    private fun updateSoundsOnSoundboards(
        soundboards: MutableList<VMControlAPIDataSoundboard>,
        newSounds: MutableList<VMControlAPIDataSound>
    ): MutableList<VMControlAPIDataSoundboard> {
        return soundboards.map {
            it.copy(
                sounds = newSounds.toMutableList()
            )
        }.toMutableList()
    }

    /**
     * Worked example: ids "s3", "s10" and "x" give the numbers 3 and 10, while "x" is skipped; the
     * max is 10, so the result is "11". An empty list, or ids with no trailing digits, gives 0 and
     * so "1".
     */
    private fun <T> getNextSoundIdSuffix(list: List<T>, getId: (T) -> String): String {
        val maxId = list.mapNotNull { itemObj ->
            val matchResult = ENDS_WITH_NUMBER_REGEX.find(getId(itemObj))

            // Group 0 is the whole match, which here is just the trailing digits. A digit run too
            // large for an Int makes toIntOrNull return null, and that id is skipped.
            val matchedId: String? = matchResult?.groups?.get(0)?.value

            matchedId?.toIntOrNull()
        }.maxOrNull() ?: 0

        return (maxId + 1).toString()
    }

    fun simulateAddSound(enabled: Boolean, custom: Boolean, reqPro: Boolean) {
        if (LOG_CALLS) VMLog.d(
            TAG,
            "simulateAddSound(enabled = $enabled, custom = $custom)"
        )

        // Sound ids share the numbering rule used for soundboards, with the prefix "s".
        val nextIdNumberSuffix = getNextSoundIdSuffix(_currentSoundsList, { sound -> sound.id })

        val newList = _currentSoundsList.toMutableList().apply {
            // Apart from the caller's flags, the arguments are fixed. The image is a random
            // MOCK_IMAGES URL half of the time and null otherwise.
            add(
                VMControlAPIDataSound(
                    "s$nextIdNumberSuffix",
                    "sound $nextIdNumberSuffix",
                    custom,
                    enabled,
                    false,
                    VMControlAPIDataSoundPlaybackMode.PLAY_PAUSE,
                    false,
                    false,
                    false,
                    false,
                    reqPro,
                    "1234",
                    if (Random.nextBoolean()) MOCK_IMAGES.randomOrNull() else null
                )
            )
        }
        // The sounds are pushed into every soundboard. Sound changes are announced only through
        // the soundboard message; there is no separate sounds callback.
        val newSoundboardsList = updateSoundsOnSoundboards(_currentSoundboardList, newList)

        val response = VMControlAPIDataResponseGetAllSoundboard.builder(newSoundboardsList)

        callbacks?.onGetAllSoundboardMessage(response)

        saveDataToPersistence()
        _currentSoundsList = newList
        _currentSoundboardList = newSoundboardsList
    }

    fun simulateUpdateSound(soundId: String, enabled: Boolean, custom: Boolean, reqPro: Boolean) {
        if (LOG_CALLS) VMLog.d(
            TAG,
            "simulateUpdateSound(soundId = $soundId, enabled = $enabled, custom = $custom, reqPro = $reqPro)"
        )

        // Sounds that don't match are copied too. An unknown soundId changes nothing but still
        // announces and saves.
        val newList = _currentSoundsList.map { sound ->
            if (sound.id == soundId) {
                sound.copy(
                    isEnabled = enabled,
                    isCustom = custom,
                    requiresPro = reqPro
                )
            } else {
                sound.copy()
            }
        }.toMutableList()
        val newSoundboardsList = updateSoundsOnSoundboards(_currentSoundboardList, newList)

        val response = VMControlAPIDataResponseGetAllSoundboard.builder(newSoundboardsList)

        callbacks?.onGetAllSoundboardMessage(response)

        saveDataToPersistence()
        _currentSoundsList = newList.toMutableList()
        _currentSoundboardList = newSoundboardsList
    }

    fun simulateRemoveSound(soundId: String) {
        if (LOG_CALLS) VMLog.d(TAG, "simulateRemoveSound(soundId = $soundId)")

        val newList = _currentSoundsList.toMutableList()

        // Only a matching sound leads to an update. Otherwise the method ends without sending
        // anything or saving.
        val removed = newList.removeAll {
            it.id == soundId
        }

        if (removed) {
            val newSoundboardsList = updateSoundsOnSoundboards(_currentSoundboardList, newList)

            val response = VMControlAPIDataResponseGetAllSoundboard.builder(newSoundboardsList)

            callbacks?.onGetAllSoundboardMessage(response)

            saveDataToPersistence()
            _currentSoundsList = newList.toMutableList()
            _currentSoundboardList = newSoundboardsList
        }
    }

    fun simulateAddVoice(
        favorite: Boolean,
        isNew: Boolean,
        custom: Boolean,
        enabled: Boolean,
        purchased: Boolean
    ) {
        if (LOG_CALLS) VMLog.d(
            TAG,
            "simulateAddVoice(favorite = $favorite, new = $isNew, custom = $custom, enabled = $enabled, purchased = $purchased)"
        )

        // Voice ids follow the same numbering rule, with the prefix "v".
        val nextIdNumberSuffix =
            getNextSoundIdSuffix(_currentVoicesList, { voice -> voice.id })

        val newList = _currentVoicesList.toMutableList().apply {
            // The image is a random MOCK_IMAGES URL half of the time and null otherwise. The other
            // arguments come from the caller, apart from the fixed name pattern and "1234".
            add(
                VMControlAPIDataVoice(
                    "v$nextIdNumberSuffix",
                    "voice $nextIdNumberSuffix",
                    enabled,
                    custom,
                    purchased,
                    favorite,
                    isNew,
                    "1234",
                    if (Random.nextBoolean()) MOCK_IMAGES.randomOrNull() else null
                )
            )
        }

        val response = VMControlAPIDataResponseGetVoices.builder(newList)

        callbacks?.onGetVoicesMessage(response)

        saveDataToPersistence()
        _currentVoicesList = newList
    }

    fun simulateUpdateVoice(
        voiceId: String,
        favorite: Boolean,
        isNew: Boolean,
        custom: Boolean,
        enabled: Boolean,
        purchased: Boolean
    ) {
        if (LOG_CALLS) VMLog.d(
            TAG,
            "simulateUpdateVoice(voiceId = $voiceId, favorite = $favorite, new = $isNew, custom = $custom, enabled = $enabled, purchased = $purchased)"
        )

        // Every flag of the matching voice is overwritten, and the other voices are copied
        // unchanged. An unknown voiceId still announces the list and saves.
        val newList = _currentVoicesList.map { voice ->
            if (voice.id == voiceId) {
                voice.copy(
                    isEnabled = enabled,
                    isCustom = custom,
                    isPurchased = purchased,
                    isFavorite = favorite,
                    isNew = isNew
                )
            } else {
                voice.copy()
            }
        }.toMutableList()

        val response = VMControlAPIDataResponseGetVoices.builder(newList)

        callbacks?.onGetVoicesMessage(response)

        saveDataToPersistence()
        _currentVoicesList = newList.toMutableList()
    }

    fun simulateRemoveVoice(voiceId: String) {
        if (LOG_CALLS) VMLog.d(TAG, "simulateRemoveVoice(voiceId = $voiceId)")

        val newList = _currentVoicesList.toMutableList()

        val removed = newList.removeAll {
            it.id == voiceId
        }

        if (removed) {
            // If the removed voice was selected, the selection is cleared through the setter. That
            // sends a voice-changed event with null and saves, before the voices message goes out.
            if (selectedVoice == voiceId) {
                selectedVoice = null
            }

            val response = VMControlAPIDataResponseGetVoices.builder(newList)

            callbacks?.onGetVoicesMessage(response)

            saveDataToPersistence()
            _currentVoicesList = newList
        }
    }

    fun simulateSelectRandomVoice() {
        if (LOG_CALLS) VMLog.d(TAG, "simulateSelectRandomVoice()")
        // Get all voices except the currently selected one
        val availableVoices = _currentVoicesList.filter { voice ->
            voice.id != selectedVoice
        }

        // The selected voice is excluded, so a successful pick always changes the selection. With
        // no other voice, randomOrNull gives null and nothing happens.
        val randomVoice = availableVoices.randomOrNull()

        if (randomVoice != null) {
            selectedVoice = randomVoice.id
        }
    }

    fun simulateVoiceParameterValueChange() {
        if (LOG_CALLS) VMLog.d(TAG, "simulateVoiceParameterValueChange()")
        // The new list holds the same parameter objects, so setting value changes them everywhere
        // they are referenced. nextFloat gives values in the range [0, 1). This method sends the
        // message but does not save.
        val newList = _currentVoiceParameters.toMutableList()
        newList.forEach { parameter ->
            parameter.value = Random(Clock.System.now().epochSeconds).nextFloat()
        }

        val response =
            VMControlAPIDataResponseSetCurrentVoiceParameter.builder(selectedVoice, newList)

        callbacks?.onSetVoiceParameterMessage(response)

        _currentVoiceParameters = newList
    }

    /**
     * An unknown profileId returns with no change and no save. Otherwise loadData replaces and
     * announces the state, and the save then makes the profile's state the persisted one.
     */
    fun applyProfile(profileId: String) {
        if (LOG_CALLS) VMLog.d(TAG, "applyProfile(profileId = $profileId)")
        val profile = profiles.firstOrNull {
            it.id == profileId
        } ?: return

        loadData(profile.data)
        saveDataToPersistence()
    }

    /**
     * Serialises every field into one VMControlAPIMockData and hands the JSON string to
     * paramsDataSource, replacing the whole stored state each time. The arguments are positional,
     * so their order must match VMControlAPIMockData's constructor.
     */
    private fun saveDataToPersistence() {
        val currentDataToBeSaved = VMControlAPIMockData(
            connectWorksFine,
            licenseType,
            freeVoicesRollTimeSeconds,

            hearMyVoiceState,
            voiceChangerState,
            backgroundEffectState,
            muteMicState,
            muteSoundsForMeState,

            selectedVoice,
            selectedSoundboard,
            _currentVoicesList,
            _currentVoiceParameters,

            _currentSoundboardList,
            _currentSoundsList
        )

        // Uses the same json configuration as loadDataFromPersistence, so anything written here
        // can be read back there.
        paramsDataSource.setMockDatasourceData(json.encodeToString(
            VMControlAPIMockData.serializer(),
            currentDataToBeSaved
        ))
    }

    /**
     * Writes the backing fields instead of going through the setters, so each message is sent once
     * and nothing is saved per field. Lists that are null in data become empty lists.
     */
    private fun loadData(data: VMControlAPIMockData) {
        _connectWorksFine = data.connectWorksFine
        // _licenseType is set first so that the roll scheduled at the end sees the loaded license.
        _licenseType = data.licenseType

        // Voice list updated
        _currentVoicesList = data.voices?.toMutableList() ?: mutableListOf()
        callbacks?.onGetVoicesMessage(
            VMControlAPIDataResponseGetVoices.builder(_currentVoicesList)
        )


        // Voice parameters updated
        _currentVoiceParameters = data.voiceParameters ?: listOf()
        // Sent after the parameters are replaced and before the soundboards, in the order the
        // state is restored.
        callbacks?.onSetVoiceParameterMessage(
            VMControlAPIDataResponseSetCurrentVoiceParameter.builder(
                selectedVoice,
                _currentVoiceParameters
            )
        )


        // Soundboards and sounds updated

        _currentSoundboardList = data.soundboards?.toMutableList() ?: mutableListOf()
        // Sounds are restored as stored and are not pushed into the soundboards again, unlike the
        // simulate* sound methods.
        _currentSoundsList = data.sounds?.toMutableList() ?: mutableListOf()
        callbacks?.onGetAllSoundboardMessage(
            VMControlAPIDataResponseGetAllSoundboard.builder(_currentSoundboardList)
        )


        // updated toggles of mocks
        _hearMyVoiceState = data.hearMyVoiceState

        _voiceChangerState = data.voiceChangerState

        _backgroundEffectState = data.backgroundEffectState

        _muteMicState = data.muteMicState

        _muteSoundsForMeState = data.muteSoundsForMeState


        // notify the current license and toggles
        callbacks?.onGetUserLicenseMessage(
            VMControlAPIDataResponseGetUserLicense.builder(_licenseType)
        )

        callbacks?.onGetHearMyselfStatusMessage(
            VMControlAPIDataResponseToggleSetting.builder("toggleHearMyVoice", _hearMyVoiceState)
        )

        callbacks?.onGetVoiceChangerStatusMessage(
            VMControlAPIDataResponseToggleSetting.builder("toggleVoiceChanger", _voiceChangerState)
        )

        callbacks?.onGetBackgroundEffectStatusMessage(
            VMControlAPIDataResponseToggleBackgroundEffect.builder(
                "toggleBackground",
                _backgroundEffectState
            )
        )

        callbacks?.onGetMuteMicStatusMessage(
            VMControlAPIDataResponseToggleSetting.builder("toggleMuteMic", _muteMicState)
        )

        callbacks?.onGetMuteMemeForMeStatusMessage(
            VMControlAPIDataResponseToggleSetting.builder(
                "toggleMuteForMeMeme",
                _muteSoundsForMeState
            )
        )


        // RestTime simulation enabled
        this.freeVoicesRollTimeSeconds = data.freeVoicesRollTimeSeconds
        // Reschedules the roll only when an interval is stored and, as checked inside
        // simulateNextFreeVoicesRoll, the loaded license is Free. That call also saves.
        freeVoicesRollTimeSeconds?.let { simulateNextFreeVoicesRoll(it) }
    }

    private fun loadDataFromPersistence() {
        try {
            val loadedData = paramsDataSource.getMockDatasourceData()
            // An empty stored string means no saved state, so profile "p1" is applied instead.
            if (loadedData.isNotEmpty()) {
                loadData(
                    json.decodeFromString(
                        deserializer = VMControlAPIMockData.serializer(),
                        string = loadedData
                    )
                )
            } else {
                applyProfile("p1")
            }
        } catch (e: Exception) {
            // Any exception while reading or decoding, such as malformed JSON, also falls back to
            // profile "p1", which overwrites the stored string on save.
            applyProfile("p1")
        }
    }

}
