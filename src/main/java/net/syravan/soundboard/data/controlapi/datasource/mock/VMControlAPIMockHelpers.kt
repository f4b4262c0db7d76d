/*
 * Adds builder functions to the companion objects of the control API response classes, so mock
 * code can call Type.builder(...) to get a ready response. Each builder constructs the response
 * with the fixed first argument "1" and an action name, then assigns the payload in a second step.
 * The payload field must therefore stay assignable after construction. Most builders hard-code an
 * action name that matches the response type, while the two toggle builders take it from the
 * caller.
 */
package net.syravan.soundboard.data.controlapi.datasource.mock

import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetActiveSoundboardProfile
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetAllSoundboard
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetCurrentVoice
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetRotatoryVoicesRemainingTime
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetSoundboards
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetUser
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetUserLicense
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetVoices
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseRegisterClient
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseSetCurrentVoiceParameter
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseToggleBackgroundEffect
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseToggleSetting
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseVoiceChangedEvent
import net.syravan.soundboard.data.controlapi.models.license.VMControlAPIDataLicenseType
import net.syravan.soundboard.data.controlapi.models.soundboard.VMControlAPIDataSoundboard
import net.syravan.soundboard.data.controlapi.models.user.VMControlAPIDataUser
import net.syravan.soundboard.data.controlapi.models.voice.VMControlAPIDataCurrentVoice
import net.syravan.soundboard.data.controlapi.models.voice.VMControlAPIDataVoice
import net.syravan.soundboard.data.controlapi.models.voice.VMControlAPIDataVoiceParameter

/**
 * Wraps the code and description in a Status inside a Payload, which makes this the only builder
 * here that nests two levels.
 */
fun VMControlAPIDataResponseRegisterClient.Companion.builder(code: Int, description: String): VMControlAPIDataResponseRegisterClient {
    val registerClient = VMControlAPIDataResponseRegisterClient("1", "registerClient")
    registerClient.payload = VMControlAPIDataResponseRegisterClient.Payload(
        VMControlAPIDataResponseRegisterClient.Status(
            code,
            description
        )
    )
    // The same instance is returned after its payload is set, so callers always get a complete
    // response.
    return registerClient
}

/**
 * The payload is the user model itself rather than a nested Payload class.
 */
fun VMControlAPIDataResponseGetUser.Companion.builder(userId: String): VMControlAPIDataResponseGetUser{
    val user = VMControlAPIDataResponseGetUser("1", "getUser")
    user.payload = VMControlAPIDataUser(userId)
    return user
}

fun VMControlAPIDataResponseGetUserLicense.Companion.builder(licenseType: VMControlAPIDataLicenseType): VMControlAPIDataResponseGetUserLicense{
    val payload = VMControlAPIDataResponseGetUserLicense("1", "getUserLicense")
    payload.payload = VMControlAPIDataResponseGetUserLicense.Payload(licenseType)
    return payload
}

/**
 * remainingTime is passed through unchanged, and simulateNextFreeVoicesRoll supplies its
 * fireInSeconds argument here.
 */
fun VMControlAPIDataResponseGetRotatoryVoicesRemainingTime.Companion.builder(remainingTime: Int): VMControlAPIDataResponseGetRotatoryVoicesRemainingTime{
    val time = VMControlAPIDataResponseGetRotatoryVoicesRemainingTime("1", "getRotatoryVoicesRemainingTime")
    time.payload = VMControlAPIDataResponseGetRotatoryVoicesRemainingTime.Payload(remainingTime)
    return time
}

/**
 * Called with no argument, the payload holds an empty list, not null.
 */
fun VMControlAPIDataResponseGetVoices.Companion.builder(voices: List<VMControlAPIDataVoice> = emptyList()): VMControlAPIDataResponseGetVoices{
    val response = VMControlAPIDataResponseGetVoices("1", "getVoices")
    response.payload = VMControlAPIDataResponseGetVoices.Payload(voices)
    return response
}

/**
 * Both arguments default to null, so a call without arguments yields a payload whose voice id and
 * parameters are null.
 */
fun VMControlAPIDataResponseGetCurrentVoice.Companion.builder(
    voiceId: String? = null,
    parameters: List<VMControlAPIDataVoiceParameter>? = null
): VMControlAPIDataResponseGetCurrentVoice{
    val response = VMControlAPIDataResponseGetCurrentVoice("1", "getCurrentVoice")
    response.payload = VMControlAPIDataCurrentVoice(voiceId, parameters)
    return response
}

/**
 * Uses the same VMControlAPIDataCurrentVoice payload type as the getCurrentVoice builder, and only
 * the action name differs.
 */
fun VMControlAPIDataResponseSetCurrentVoiceParameter.Companion.builder(
    voiceId: String? = null,
    parameters: List<VMControlAPIDataVoiceParameter>? = null
): VMControlAPIDataResponseSetCurrentVoiceParameter {
    val response = VMControlAPIDataResponseSetCurrentVoiceParameter("1", "setCurrentVoiceParameter")
    response.payload = VMControlAPIDataCurrentVoice(voiceId, parameters)
    return response
}

/**
 * Differs from the getSoundboards builder below only in its action name and payload class; both
 * carry the list as given.
 */
fun VMControlAPIDataResponseGetAllSoundboard.Companion.builder(soundboards: List<VMControlAPIDataSoundboard>): VMControlAPIDataResponseGetAllSoundboard{
    val response = VMControlAPIDataResponseGetAllSoundboard("1", "getAllSoundboard")
    response.payload = VMControlAPIDataResponseGetAllSoundboard.Payload(soundboards)
    return response
}

fun VMControlAPIDataResponseGetSoundboards.Companion.builder(soundboards: List<VMControlAPIDataSoundboard>): VMControlAPIDataResponseGetSoundboards{
    val response = VMControlAPIDataResponseGetSoundboards("1", "getSoundboards")
    response.payload = VMControlAPIDataResponseGetSoundboards.Payload(soundboards)
    return response
}

fun VMControlAPIDataResponseGetActiveSoundboardProfile.Companion.builder(profileId: String): VMControlAPIDataResponseGetActiveSoundboardProfile{
    val response = VMControlAPIDataResponseGetActiveSoundboardProfile("1", "getActiveSoundboardProfile")
    response.payload = VMControlAPIDataResponseGetActiveSoundboardProfile.Payload(profileId)
    return response
}

/**
 * The caller's action becomes the response's action name, so one builder serves any boolean
 * setting; value is non-null here.
 */
fun VMControlAPIDataResponseToggleSetting.Companion.builder(action: String, value: Boolean): VMControlAPIDataResponseToggleSetting{
    val response = VMControlAPIDataResponseToggleSetting("1", action)
    response.payload = VMControlAPIDataResponseToggleSetting.Payload(value)
    return response
}

/**
 * Has the same shape as the toggle setting builder, except that value may be null and is then
 * stored as null.
 */
fun VMControlAPIDataResponseToggleBackgroundEffect.Companion.builder(action: String, value: Boolean?): VMControlAPIDataResponseToggleBackgroundEffect{
    val response = VMControlAPIDataResponseToggleBackgroundEffect("1", action)
    response.payload = VMControlAPIDataResponseToggleBackgroundEffect.Payload(value)
    return response
}

/**
 * Builds the payload from the voice id alone, leaving the other VMControlAPIDataCurrentVoice
 * fields at their defaults.
 */
fun VMControlAPIDataResponseVoiceChangedEvent.Companion.builder(
    voiceId: String?
): VMControlAPIDataResponseVoiceChangedEvent {
    val response = VMControlAPIDataResponseVoiceChangedEvent("1", "voiceChangedEvent")
    response.payload = VMControlAPIDataCurrentVoice(voiceId)
    return response
}
