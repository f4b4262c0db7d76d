/*
 * Collects the action strings used by the control API. REQUEST_ values name the actions a client
 * asks for, RESPONSE_ values name reply actions and EVENT_ values name notifications. Each is a
 * const val on an object, so it is a compile-time string that can be inlined and used directly as
 * a when branch. Most RESPONSE_ values repeat their REQUEST_ counterpart's string, so either
 * constant matches those pairs.
 */
package net.syravan.soundboard.data.controlapi.models.api

object VMControlAPIDataActions {

    // General Requests

    const val REQUEST_GET_VOICES = "getVoices"
    const val REQUEST_GET_CURRENT_VOICE = "getCurrentVoice"
    const val REQUEST_LOAD_VOICE = "loadVoice"
    const val REQUEST_SELECT_RANDOM_VOICE = "selectRandomVoice"
    const val REQUEST_GET_ROTATORY_VOICES_REMAINING_TIME = "getRotatoryVoicesRemainingTime"
    const val REQUEST_TOGGLE_VOICE_CHANGER = "toggleVoiceChanger"
    const val REQUEST_GET_VOICE_CHANGER_STATUS = "getVoiceChangerStatus"
    /**
     * The string sent is "toggleBackground", not a form of the constant's name, and
     * RESPONSE_TOGGLE_BACKGROUND_EFFECT carries the same string.
     */
    const val REQUEST_TOGGLE_BACKGROUND_EFFECT = "toggleBackground"
    const val REQUEST_GET_BACKGROUND_EFFECT_STATUS = "getBackgroundEffectStatus"
    const val REQUEST_GET_USER_LICENSE = "getUserLicense"
    const val REQUEST_GET_USER = "getUser"

    // Soundboard requests

    const val REQUEST_STOP_ALL_MEME_SOUNDS = "stopAllMemeSounds"
    const val REQUEST_TOGGLE_MUTE_MEME_FOR_ME = "toggleMuteMemeForMe"
    const val REQUEST_GET_MUTE_MEME_FOR_ME_STATUS = "getMuteMemeForMeStatus"
    const val REQUEST_TOGGLE_MUTE_MIC = "toggleMuteMic"
    const val REQUEST_GET_MUTE_MIC_STATUS = "getMuteMicStatus"
    const val REQUEST_TOGGLE_HEAR_MY_VOICE = "toggleHearMyVoice"
    const val REQUEST_SET_BEEP_SOUND = "setBeepSound"
    const val REQUEST_GET_HEAR_MYSELF_STATUS = "getHearMyselfStatus"
    const val REQUEST_GET_SOUNDBOARDS = "getSoundboards"
    const val REQUEST_GET_BITMAP = "getBitmap"
    const val REQUEST_PLAY_MEME = "playMeme"

    /**
     * "getAllSoundboard" is singular and distinct from "getSoundboards" above; matching is exact,
     * so the two actions are never interchangeable.
     */
    const val REQUEST_GET_ALL_SOUNDBOARD = "getAllSoundboard"
    const val REQUEST_GET_ACTIVE_SOUNDBOARD_PROFILE = "getActiveSoundboardProfile"
    const val REQUEST_SHOW_PRICES = "showPrices"
    const val REQUEST_PLAY_COMMUNITY_SOUND = "playCommunitySound"

    // Client registration

    const val REQUEST_REGISTER_CLIENT = "registerClient"

    // Parameter modifiers

    const val REQUEST_SET_CURRENT_VOICE_PARAMETER = "setCurrentVoiceParameter"

    // General response actions

    const val RESPONSE_GET_VOICES = "getVoices"
    /**
     * Several requests, such as loadVoice, playMeme and stopAllMemeSounds, have no RESPONSE_
     * constant in this object.
     */
    const val RESPONSE_GET_CURRENT_VOICE = "getCurrentVoice"
    const val RESPONSE_GET_ROTATORY_VOICES_REMAINING_TIME = "getRotatoryVoicesRemainingTime"
    const val RESPONSE_TOGGLE_VOICE_CHANGER = "toggleVoiceChanger"
    const val RESPONSE_TOGGLE_BACKGROUND_EFFECT = "toggleBackground"
    const val RESPONSE_GET_USER_LICENSE = "getUserLicense"
    const val RESPONSE_GET_USER = "getUser"

    // Soundboard responses

    const val RESPONSE_TOGGLE_MUTE_MEME_FOR_ME = "toggleMuteForMeMeme"
    const val RESPONSE_TOGGLE_MUTE_MIC = "toggleMuteMic"
    const val RESPONSE_TOGGLE_HEAR_MY_VOICE = "toggleHearMyVoice"
    const val RESPONSE_GET_SOUNDBOARDS = "getSoundboards"

    const val RESPONSE_GET_ALL_SOUNDBOARD = "getAllSoundboard"
    const val RESPONSE_GET_ACTIVE_SOUNDBOARD_PROFILE = "getActiveSoundboardProfile"

    // Client registration

    const val RESPONSE_REGISTER_CLIENT = "registerClient"

    // Parameter modifier

    const val RESPONSE_SET_CURRENT_VOICE_PARAMETER = "setCurrentVoiceParameter"

    // Events

    const val EVENT_VOICE_CHANGED_EVENT = "voiceChangedEvent"
    /**
     * Enabled and disabled states are separate event names rather than one event carrying a flag,
     * so a listener must match both strings to track a state.
     */
    const val EVENT_VOICE_CHANGER_ENABLED = "voiceChangerEnabledEvent"
    const val EVENT_VOICE_CHANGER_DISABLED = "voiceChangerDisabledEvent"
    const val EVENT_VOICE_LOADED_EVENT = "voiceLoadedEvent"
    /**
     * The value spells "hearMySelf" with a capital S, unlike "getHearMyselfStatus"; comparison is
     * by exact string, so keep the value as written.
     */
    const val EVENT_HEAR_MYSELF_ENABLED_EVENT = "hearMySelfEnabledEvent"
    const val EVENT_HEAR_MYSELF_DISABLED_EVENT = "hearMySelfDisabledEvent"
    const val EVENT_LICENSE_TYPE_CHANGED = "licenseTypeChanged"
}
