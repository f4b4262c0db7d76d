/*
 * Declares the receiving side of the control API data source. An implementer gets one callback for
 * each kind of incoming message, and each callback carries the parsed response model for that
 * message. The interface holds no state and sets no call order: whoever holds the implementation
 * decides which callback fires and when.
 */
package net.syravan.soundboard.domain.modules.controlapi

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

interface IVMControlAPIDatasourceCallbacks
{
    fun onGetUserMessage(data: VMControlAPIDataResponseGetUser)
    fun onGetUserLicenseMessage(data: VMControlAPIDataResponseGetUserLicense)
    fun onGetVoicesMessage(data: VMControlAPIDataResponseGetVoices)
    // The status replies for voice changer, hear myself, mute meme for me and mute mic all arrive
    // as the same VMControlAPIDataResponseToggleSetting type. An implementer can tell them apart
    // only by which of these four callbacks was invoked, not by the payload type.
    fun onGetVoiceChangerStatusMessage(data: VMControlAPIDataResponseToggleSetting)
    fun onGetSoundboardsMessage(data: VMControlAPIDataResponseGetSoundboards)
    fun onGetCurrentVoiceMessage(data: VMControlAPIDataResponseGetCurrentVoice)
    // Voice changes arrive as a VMControlAPIDataResponseVoiceChangedEvent, a different model from
    // the one onGetCurrentVoiceMessage receives.
    fun onVoiceChangedMessage(data: VMControlAPIDataResponseVoiceChangedEvent)
    // Enabled and disabled share VMControlAPIDataResponseCommon, so the method carries the state
    // change and the data does not.
    fun onVoiceChangerEnabledMessage(data: VMControlAPIDataResponseCommon)
    fun onVoiceChangerDisabledMessage(data: VMControlAPIDataResponseCommon)
    // These two hear-myself notifications carry no payload, unlike onGetHearMyselfStatusMessage,
    // which delivers a toggle setting.
    fun onEnableHearMyselfMessage()
    fun onDisableHearMyselfMessage()
    fun onSetVoiceParameterMessage(data: VMControlAPIDataResponseSetCurrentVoiceParameter)
    fun onGetActiveSoundboardProfileMessage(data: VMControlAPIDataResponseGetActiveSoundboardProfile)
    fun onGetAllSoundboardMessage(data: VMControlAPIDataResponseGetAllSoundboard)
    fun onGetRotatoryVoicesRemainingTimeMessage(data: VMControlAPIDataResponseGetRotatoryVoicesRemainingTime)
    fun onGetBackgroundEffectStatusMessage(data: VMControlAPIDataResponseToggleBackgroundEffect)
    fun onGetHearMyselfStatusMessage(data: VMControlAPIDataResponseToggleSetting)
    fun onGetMuteMemeForMeStatusMessage(data: VMControlAPIDataResponseToggleSetting)
    fun onGetMuteMicStatusMessage(data: VMControlAPIDataResponseToggleSetting)
}
