/*
 * Declares the contract for a client of a control API: lifecycle calls, opening and closing a
 * connection, request methods that suspend and return a typed response, and methods whose names
 * end in Async that return Unit, so the caller gets no response object back from them. Connection
 * status and the reported app version are exposed as StateFlows, so an observer always holds a
 * current value and is not handed the same value twice in a row. Most request methods share one
 * default timeout from the companion object and take a dispatchCallbacks flag that defaults to
 * false. A callbacks object can be installed separately through setCallbacks. The interface itself
 * enforces no order between init, connect, close and destroy.
 */
package net.syravan.soundboard.domain.modules.controlapi

import kotlinx.coroutines.flow.StateFlow
import kotlin.coroutines.cancellation.CancellationException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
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
import net.syravan.soundboard.data.controlapi.models.sound.VMControlAPIDataSoundPlaybackMode
import net.syravan.soundboard.data.controlapi.models.voice.VMControlAPIDataRandomVoiceMode
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIConnectionState
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIException

/**
 * The suppression covers the whole interface, including the upper-case DEFAULT_TIMEOUT property in
 * the companion object.
 */
@Suppress("PropertyName")
interface IVMControlAPIDatasource {

    /**
     * Being a StateFlow, it always has a value, so collectors get the current connection state at
     * once on subscribing, not only later changes.
     */
    val connectionState: StateFlow<VMControlAPIConnectionState>
    /**
     * Nullable, so observers must handle the case where no version value has been set.
     */
    val appVersion: StateFlow<String?>

    /**
     * Plain non-suspending lifecycle hooks, kept separate from connect and close, which suspend
     * and can throw.
     */
    fun init()
    fun destroy()
    /**
     * The listed exceptions are what callers should expect. If a caller catches broad exception
     * types around these suspend calls, it should rethrow CancellationException, or coroutine
     * cancellation stops propagating.
     */
    @Throws(VMControlAPIException.ConnectException::class, CancellationException::class)
    suspend fun connect(uri: String)
    /**
     * Can fail with its own CloseException type, separate from the connect failure type, so
     * callers can handle the two cases differently.
     */
    @Throws(VMControlAPIException.CloseException::class, CancellationException::class)
    suspend fun close()

    /**
     * Accepts null, so the same method can both install a callbacks object and remove the current
     * one.
     */
    fun setCallbacks(callbacks: IVMControlAPIDatasourceCallbacks?)

    companion object {
        // The shared default for every timeout parameter below. Kotlin does not let overriding
        // implementations redeclare default values, so changing this constant changes the default
        // for all implementers at once.
        val DEFAULT_TIMEOUT = 20.seconds
    }

    /**
     * Has no dispatchCallbacks flag, unlike the getters after it. It returns its response directly
     * or throws once the timeout passes.
     */
    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun registerClient(clientKey: String, timeout: Duration = DEFAULT_TIMEOUT): VMControlAPIDataResponseRegisterClient

    /**
     * For this getter and the ones after it, dispatchCallbacks defaults to false, so callers that
     * want it must pass true explicitly. A caller can also pass its own timeout in place of the
     * 20-second default.
     */
    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun getUser(dispatchCallbacks: Boolean = false, timeout: Duration = DEFAULT_TIMEOUT): VMControlAPIDataResponseGetUser

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun getCurrentVoice(dispatchCallbacks: Boolean = false, timeout: Duration = DEFAULT_TIMEOUT): VMControlAPIDataResponseGetCurrentVoice

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun getVoices(dispatchCallbacks: Boolean = false, timeout: Duration = DEFAULT_TIMEOUT): VMControlAPIDataResponseGetVoices

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun getRotatoryVoicesRemainingTime(dispatchCallbacks: Boolean = false, timeout: Duration = DEFAULT_TIMEOUT): VMControlAPIDataResponseGetRotatoryVoicesRemainingTime

    /**
     * This getter and the next three all return the same VMControlAPIDataResponseToggleSetting
     * type. The response alone does not show which setting it came from, so the caller has to keep
     * track of which method it called.
     */
    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun getMuteMicStatus(dispatchCallbacks: Boolean = false, timeout: Duration = DEFAULT_TIMEOUT): VMControlAPIDataResponseToggleSetting

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun getHearMyselfStatus(dispatchCallbacks: Boolean = false, timeout: Duration = DEFAULT_TIMEOUT): VMControlAPIDataResponseToggleSetting

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun getMuteMemeForMeStatus(dispatchCallbacks: Boolean = false, timeout: Duration = DEFAULT_TIMEOUT): VMControlAPIDataResponseToggleSetting

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun getVoiceChangerStatus(dispatchCallbacks: Boolean = false, timeout: Duration = DEFAULT_TIMEOUT): VMControlAPIDataResponseToggleSetting

    /**
     * Unlike the other status getters, this one returns its own
     * VMControlAPIDataResponseToggleBackgroundEffect type.
     */
    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun getBackgroundEffectStatus(dispatchCallbacks: Boolean = false, timeout: Duration = DEFAULT_TIMEOUT): VMControlAPIDataResponseToggleBackgroundEffect

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun getSoundboards(dispatchCallbacks: Boolean = false, timeout: Duration = DEFAULT_TIMEOUT): VMControlAPIDataResponseGetSoundboards

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun getAllSoundboard(dispatchCallbacks: Boolean = false, timeout: Duration = DEFAULT_TIMEOUT): VMControlAPIDataResponseGetAllSoundboard

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun getActiveSoundboardProfile(dispatchCallbacks: Boolean = false, timeout: Duration = DEFAULT_TIMEOUT): VMControlAPIDataResponseGetActiveSoundboardProfile

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun getUserLicense(dispatchCallbacks: Boolean = false, timeout: Duration = DEFAULT_TIMEOUT): VMControlAPIDataResponseGetUserLicense

    /**
     * Takes an id and a timeout but no dispatchCallbacks flag, like getVoiceBitmaps below.
     */
    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun getMemeBitmap(memeId: String, timeout: Duration = DEFAULT_TIMEOUT): VMControlAPIDataResponseGetMemeBitmap

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun getVoiceBitmaps(voiceId: String, timeout: Duration = DEFAULT_TIMEOUT): VMControlAPIDataResponseGetVoiceBitmap

    /**
     * Suspending counterpart of setVoiceParameterAsync. This one returns a typed response and
     * accepts a timeout. Both the name and the value are passed as strings.
     */
    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun setVoiceParameter(parameterName: String, parameterValue: String, dispatchCallbacks: Boolean = false, timeout: Duration = DEFAULT_TIMEOUT): VMControlAPIDataResponseSetCurrentVoiceParameter

    /**
     * No timeout parameter and no return value. The isKeyDown flag lets one sound id be sent as
     * separate key-down and key-up calls.
     */
    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun playMemeAsync(soundId: String, isKeyDown: Boolean)

    /**
     * parameterName and parameterValue are both nullable and default to null, so the voice can be
     * loaded with only its id.
     */
    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun loadVoiceAsync(voiceId: String, parameterName: String? = null, parameterValue: String? = null)

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun selectRandomVoiceAsync(randomMode: VMControlAPIDataRandomVoiceMode)

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun toggleMuteMicAsync()

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun toggleBackgroundEffectAsync()

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun toggleVoiceChangerAsync()

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun toggleHearMyselfAsync()

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun toggleMuteMemeForMeAsync()

    /**
     * The playback mode is a typed enum-like model rather than a string, unlike the id arguments.
     */
    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun playCommunitySoundAsync(soundId: String, reproductionMode: VMControlAPIDataSoundPlaybackMode)

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun stopAllSoundsAsync()

    /**
     * Same arguments as setVoiceParameter but returns Unit, so no response object comes back to
     * the caller.
     */
    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun setVoiceParameterAsync(parameterName: String, parameterValue: String)

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun showPricesAsync()

    /**
     * This getter and the Async getters after it mirror the suspending getters above, but they
     * take no timeout or dispatchCallbacks flag and return nothing.
     */
    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun getVoicesAsync()

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun getRotatoryVoicesRemainingTimeAsync()

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun getCurrentVoiceAsync()

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun getSoundboardsAsync()

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun getAllSoundboardAsync()

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun getActiveSoundboardProfileAsync()

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun getUserAsync()

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun getUserLicenseAsync()

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun getHearMyselfStatusAsync()

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun getMuteMicStatusAsync()

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun getVoiceChangerStatusAsync()

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun getMuteMemeForMeStatusAsync()

    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun getBackgroundEffectStatusAsync()

    /**
     * The only Async method here that takes a Boolean state. The toggle methods above take no
     * argument at all.
     */
    @Throws(VMControlAPIException::class, CancellationException::class)
    suspend fun setBeepSoundAsync(enabled: Boolean)
}
