package net.syravan.soundboard.data.controlapi.datasource

import kotlinx.serialization.json.Json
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
import net.syravan.soundboard.domain.modules.controlapi.IVMControlAPIDatasource
import net.syravan.soundboard.domain.modules.controlapi.IVMControlAPIDatasourceCallbacks
import net.syravan.soundboard.domain.modules.websocket.IVMWebsocketListener
import org.koin.core.annotation.Named
import org.koin.core.annotation.Single

/**
 * Koin provides one shared instance, so the handler map and the callbacks reference are shared by
 * every consumer of the interface.
 */
@Single(binds = [IVMControlAPIDatasource::class])
@Named("datasource")
class VMControlAPIDatasource : IVMControlAPIDatasource, IVMWebsocketListener {
    /* General */
    private var callbacks: IVMControlAPIDatasourceCallbacks? = null
    /**
     * Without ignoreUnknownKeys, decodeFromString throws when a payload has fields the target
     * response class does not declare.
     */
    internal val json = Json {
        ignoreUnknownKeys = true
    }

    /**
     * Keys are matched case-sensitively against the incoming action type, and assigning an
     * existing key replaces its handler. The first lambda argument is ignored by every handler
     * below; the second is the raw JSON payload.
     */
    private val actionTypeHandlers = mutableMapOf<String, suspend (String, String) -> Unit>()

    // Registers a handler per incoming action type: each decodes the message
    // payload and forwards it to the current callbacks.
    private fun setupActionTypeHandlers() {
        // The lambda parameter named json shadows the property, so this.json is needed to reach
        // the Json instance; a bare json here would be the payload string.
        actionTypeHandlers["getUser"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseGetUser>(json)
            this.callbacks?.onGetUserMessage(dataResponse)
        }

        // This shares the getUserLicense response type and callback, so a pushed license change
        // and a requested license read arrive identically.
        actionTypeHandlers["licenseTypeChanged"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseGetUserLicense>(json)
            this.callbacks?.onGetUserLicenseMessage(dataResponse)
        }

        actionTypeHandlers["getUserLicense"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseGetUserLicense>(json)
            this.callbacks?.onGetUserLicenseMessage(dataResponse)
        }

        actionTypeHandlers["getRotatoryVoicesRemainingTime"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseGetRotatoryVoicesRemainingTime>(json)
            this.callbacks?.onGetRotatoryVoicesRemainingTimeMessage(dataResponse)
        }

        actionTypeHandlers["getVoices"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseGetVoices>(json)
            this.callbacks?.onGetVoicesMessage(dataResponse)
        }

        actionTypeHandlers["getCurrentVoice"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseGetCurrentVoice>(json)
            this.callbacks?.onGetCurrentVoiceMessage(dataResponse)
        }

        actionTypeHandlers["voiceChangedEvent"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseVoiceChangedEvent>(json)
            this.callbacks?.onVoiceChangedMessage(dataResponse)
        }

        // This decodes into the voice-changed response type and calls the same callback as
        // voiceChangedEvent, so the callback cannot tell a load from a change.
        actionTypeHandlers["voiceLoadedEvent"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseVoiceChangedEvent>(json)
            this.callbacks?.onVoiceChangedMessage(dataResponse)
        }

        actionTypeHandlers["setCurrentVoiceParameter"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseSetCurrentVoiceParameter>(json)
            this.callbacks?.onSetVoiceParameterMessage(dataResponse)
        }

        actionTypeHandlers["getAllSoundboard"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseGetAllSoundboard>(json)
            this.callbacks?.onGetAllSoundboardMessage(dataResponse)
        }

        actionTypeHandlers["getSoundboards"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseGetSoundboards>(json)
            this.callbacks?.onGetSoundboardsMessage(dataResponse)
        }

        actionTypeHandlers["getActiveSoundboardProfile"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseGetActiveSoundboardProfile>(json)
            this.callbacks?.onGetActiveSoundboardProfileMessage(dataResponse)
        }

        // All toggle handlers decode the same setting response type. Only the callback chosen
        // tells the settings apart.
        actionTypeHandlers["toggleHearMyVoice"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseToggleSetting>(json)
            this.callbacks?.onGetHearMyselfStatusMessage(dataResponse)
        }

        actionTypeHandlers["toggleVoiceChanger"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseToggleSetting>(json)
            this.callbacks?.onGetVoiceChangerStatusMessage(dataResponse)
        }

        // Nothing is decoded here, so a missing or malformed payload cannot make this handler
        // throw.
        actionTypeHandlers["hearMySelfEnabledEvent"] = { _, _ ->
            this.callbacks?.onEnableHearMyselfMessage()
        }

        actionTypeHandlers["hearMySelfDisabledEvent"] = { _, _ ->
            this.callbacks?.onDisableHearMyselfMessage()
        }

        // Unlike the hear-myself events, this decodes the payload, so a payload that does not fit
        // the common response shape throws before the callback runs.
        actionTypeHandlers["voiceChangerEnabledEvent"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseCommon>(json)
            this.callbacks?.onVoiceChangerEnabledMessage(dataResponse)
        }

        actionTypeHandlers["voiceChangerDisabledEvent"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseCommon>(json)
            this.callbacks?.onVoiceChangerDisabledMessage(dataResponse)
        }

        actionTypeHandlers["toggleBackground"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseToggleBackgroundEffect>(json)
            this.callbacks?.onGetBackgroundEffectStatusMessage(dataResponse)
        }

        actionTypeHandlers["toggleMuteMic"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseToggleSetting>(json)
            this.callbacks?.onGetMuteMicStatusMessage(dataResponse)
        }

        actionTypeHandlers["toggleMuteForMeMeme"] = { _, json ->
            val dataResponse = this.json.decodeFromString<VMControlAPIDataResponseToggleSetting>(json)
            this.callbacks?.onGetMuteMemeForMeStatusMessage(dataResponse)
        }
    }

    companion object
}
