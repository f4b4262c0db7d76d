/*
 * Contract for a VMControlAPI connection. Non-null state flows mirror the user, license,
 * soundboards, voices, voice parameters, free-voice roll timing and Boolean flags, while suspend
 * calls connect, initialise the protocol, request updates, send commands and close. Most request
 * calls come in pairs: one returns a nullable value and an Async twin returns Unit. connect,
 * initProtocol and close declare their own nested VMControlAPIException types, and the other
 * throwing calls declare VMControlAPIException itself.
 */
package net.syravan.soundboard.domain.modules

import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.StateFlow
import kotlinx.datetime.Instant
import net.syravan.soundboard.domain.models.common.VMLicenseType
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIConnectionState
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIException
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIRandomVoiceMode
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIUser
import net.syravan.soundboard.domain.models.controlapi.connection.VMControlAPIConnectionParameters
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.models.voice.VMVoiceParameter

/**
 * The nullable states are null while not yet known; the flags and lists start false and empty.
 */
interface IVMControlAPIRepository {

    val user: StateFlow<VMControlAPIUser?>

    val license: StateFlow<VMLicenseType?>

    val selectedSoundboard: StateFlow<VMSoundboard?>

    val soundboardsList: StateFlow<List<VMSoundboard>>

    /**
     * This is a synchronous lookup returning a nullable VMSoundboard, not a flow, so the caller
     * gets no later updates from it.
     */
    fun getSoundboardById(id: String): VMSoundboard?

    val selectedVoice: StateFlow<VMVoice?>

    /**
     * It has the same shape as getSoundboardById, but for voices.
     */
    fun getVoiceById(id: String): VMVoice?

    val voicesList: StateFlow<List<VMVoice>>

    /**
     * The list is nullable, unlike voicesList and soundboardsList, so null and an empty list are
     * distinct states here.
     */
    val selectedVoiceParameters: StateFlow<List<VMVoiceParameter>?>

    /**
     * This is the Int counterpart of nextFreeVoicesRoll, which holds a kotlinx-datetime Instant;
     * both are nullable.
     */
    val nextFreeVoicesRollSeconds: StateFlow<Int?>

    val nextFreeVoicesRoll: StateFlow<Instant?>

    val appVersion: StateFlow<String?>

    /**
     * As a non-null StateFlow it holds a VMControlAPIConnectionState even before connect is
     * called.
     */
    val connectionState: StateFlow<VMControlAPIConnectionState>

    val dataInitialized: StateFlow<Boolean>

    val useMockDatasource: StateFlow<Boolean>

    /**
     * muteMic through censorBeep are read-only here. Changes go through the commands below, and
     * legacyMode has no matching command in this interface.
     */
    val muteMic: StateFlow<Boolean>

    val muteSoundsForMe: StateFlow<Boolean>

    val hearMyself: StateFlow<Boolean>

    val voiceChanger: StateFlow<Boolean>

    val backgroundEffect: StateFlow<Boolean>

    val legacyMode: StateFlow<Boolean>

    val censorBeep: StateFlow<Boolean>

    // SUSPEND METHODS TO REQUEST AND OBTAIN UPDATED DATA FROM VMControlAPI
    @Throws(VMControlAPIException.ConnectException::class, CancellationException::class)
    suspend fun connect(params: VMControlAPIConnectionParameters)

    /**
     * It takes a Boolean forceReload and returns a Boolean. Failure is declared as the nested
     * InitProtocolException, not the base type.
     */
    @Throws(VMControlAPIException.InitProtocolException::class, CancellationException::class)
    suspend fun initProtocol(forceReload: Boolean): Boolean

    /**
     * Each request call from here to requestHearMyselfUpdate returns a nullable result.
     * requestSoundboardsListUpdate and requestVoicesListUpdate return nullable lists with nullable
     * entries, unlike the non-null lists in soundboardsList and voicesList.
     */
    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun requestUserUpdate(): VMControlAPIUser?

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun requestLicenseStateUpdate(): VMLicenseType?

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun requestSoundboardsListUpdate(): List<VMSoundboard?>?

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun requestSelectedSoundboardUpdate(): VMSoundboard?

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun requestVoicesListUpdate(): List<VMVoice?>?

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun requestSelectedVoiceUpdate(): VMVoice?

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun requestNextVoicesRollUpdate(): Int?

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun requestMuteMicUpdate(): Boolean?

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun requestMuteSoundsForMeUpdate(): Boolean?

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun requestBackgroundEffectUpdate(): Boolean?

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun requestVoiceChangerUpdate(): Boolean?

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun requestHearMyselfUpdate(): Boolean?

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun playSoundAsync(sound: VMSound)

    /**
     * It takes no argument, whereas playSoundAsync names a single VMSound.
     */
    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun stopAllSoundsAsync()

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun selectVoiceAsync(voice: VMVoice)

    /**
     * Random selection is driven by a VMControlAPIRandomVoiceMode value rather than a chosen
     * VMVoice.
     */
    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun selectRandomVoiceAsync(randomMode: VMControlAPIRandomVoiceMode)

    /**
     * The five toggle calls take no value, so the caller cannot pick the resulting state through
     * them.
     */
    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun toggleMuteSoundsForMeAsync()

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun toggleMuteMicStateAsync()

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun toggleBackgroundEffectAsync()

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun toggleVoiceChangerAsync()

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun toggleHearMyselfAsync()

    /**
     * One overload takes the VMVoiceParameter and the other takes its name as a String; both take
     * a Float value.
     */
    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun setVoiceParameterAsync(parameter: VMVoiceParameter, value: Float)

    /**
     * This is the String-name overload, for callers that hold a parameter name rather than a
     * VMVoiceParameter.
     */
    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun setVoiceParameterAsync(parameterName: String, value: Float)

    /**
     * It takes an explicit Boolean instead of toggling, unlike the five toggle calls above.
     */
    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun setBeepSoundStateAsync(enabled: Boolean)

    /**
     * It declares the nested CloseException rather than VMControlAPIException itself, as connect
     * and initProtocol declare their own nested types.
     */
    @Throws(VMControlAPIException.CloseException::class, CancellationException::class)
    suspend fun close()

    /**
     * The Async request twins from here on return Unit, so the caller gets no value back from
     * them.
     */
    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun requestUserUpdateAsync()

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun requestLicenseStateUpdateAsync()

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun requestSoundboardsListUpdateAsync()

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun requestSelectedSoundboardUpdateAsync()

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun requestVoicesListUpdateAsync()

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun requestSelectedVoiceUpdateAsync()

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun requestNextVoicesRollUpdateAsync()

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun requestMuteMicUpdateAsync()

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun requestMuteSoundsForMeUpdateAsync()

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun requestBackgroundEffectUpdateAsync()

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun requestVoiceChangerUpdateAsync()

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun requestHearMyselfUpdateAsync()

    /**
     * It has no value-returning twin and no matching state flow in this interface.
     */
    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun requestShowPricesAsync()

    /**
     * This is the only suspend member without a Throws declaration, and it takes a Boolean
     * matching the type held by useMockDatasource.
     */
    suspend fun setUseMockDatasource(enabled: Boolean)
}
