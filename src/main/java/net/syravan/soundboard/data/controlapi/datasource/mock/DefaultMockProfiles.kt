/*
 * Builds the fixed data for the mock control datasource as two profiles, Free and Pro. Each
 * profile bundles a license type, a selected voice, voices, voice parameters, soundboards and
 * sounds. Private helpers fill the model constructors with defaults, so each profile entry only
 * states the flags that differ, such as enabled, custom or pro. Voices and sounds pick a random
 * image from VMControlAPIMockDatasource.MOCK_IMAGES when they are built, so two builds of the same
 * profile can differ only in their images.
 */
package net.syravan.soundboard.data.controlapi.datasource.mock

import kotlin.random.Random

import net.syravan.soundboard.data.controlapi.models.license.VMControlAPIDataLicenseType
import net.syravan.soundboard.data.controlapi.models.sound.VMControlAPIDataSound
import net.syravan.soundboard.data.controlapi.models.sound.VMControlAPIDataSoundPlaybackMode
import net.syravan.soundboard.data.controlapi.models.soundboard.VMControlAPIDataSoundboard
import net.syravan.soundboard.data.controlapi.models.voice.VMControlAPIDataVoice
import net.syravan.soundboard.data.controlapi.models.voice.VMControlAPIDataVoiceParameter

/**
 * Defaults describe an ordinary enabled voice, and callers override by name only the flags a
 * profile needs.
 */
private fun getVoice(id: String, name: String, isEnabled: Boolean = true, isCustom:Boolean = false, isFavourite:Boolean = false, isNew:Boolean = false, isPurchased:Boolean = false): VMControlAPIDataVoice {
    // Half the time no image is set, and randomOrNull also yields null when MOCK_IMAGES is empty,
    // so a voice may always end up without an image.
    val image: String? = if(Random.nextBoolean()) VMControlAPIMockDatasource.MOCK_IMAGES.randomOrNull() else null
    // Arguments are positional, and isPurchased comes before isFavourite here, unlike this
    // function's own parameter order, so any reordering must follow the constructor's slots; the
    // string literal is the same for every voice.
    return VMControlAPIDataVoice(id, name, isEnabled, isCustom, isPurchased, isFavourite, isNew, "1234", image)
}

/**
 * Returns a one-element list with fixed numeric values, where only the name can change; both
 * profiles use the default name.
 */
private fun getVoiceParameters(paramName: String = "Pitch"): List<VMControlAPIDataVoiceParameter> {
    return listOf(VMControlAPIDataVoiceParameter(paramName, 0.5f, 0.5f, 0.6f, 0f, 1f, 0, null))
}

/**
 * The constructor receives isCustom first, then isEnabled and requiresPro, which differs from this
 * function's parameter order, so the positional call must keep that mapping.
 */
private fun getSoundboard(id:String, name:String, isEnabled: Boolean = true, requiresPro:Boolean = false, isCustom: Boolean = false): VMControlAPIDataSoundboard {
    return VMControlAPIDataSoundboard(id, name, isCustom, isEnabled, requiresPro)
}

/**
 * Sounds default to PLAY_RESTART playback, enabled, not custom and without the pro logo.
 */
private fun getSound(
    id:String,
    name:String,
    playbackMode: VMControlAPIDataSoundPlaybackMode = VMControlAPIDataSoundPlaybackMode.PLAY_RESTART,
    isEnabled: Boolean = true,
    isCustom: Boolean = false,
    showProLogo: Boolean = false
): VMControlAPIDataSound {
    // Five boolean slots are always false and the string literal is fixed, so sounds vary only in
    // id, name, custom, enabled, playback mode, pro logo and the random image.
    return VMControlAPIDataSound(
        id,
        name,
        isCustom,
        isEnabled,
        false,
        playbackMode,
        false,
        false,
        false,
        false,
        showProLogo,
        "1234",
        if(Random.nextBoolean()) VMControlAPIMockDatasource.MOCK_IMAGES.randomOrNull() else null
    )
}



/**
 * Builds fresh lists on every call, so the random images differ between calls. The Free profile
 * disables the pro-only soundboards sb2/sb3 and the custom sounds, while the Pro profile enables
 * them. In each profile, currentSelectedVoice names an id present in its voices list.
 */
fun  getMockDatasourceProfiles(): Array<VMControlAPIMockProfile> {
    // Index 0 is Free and index 1 is Pro, and Pro adds voice v8. Free shows the pro logo on s1
    // through s3, although only s2 and s3 are disabled.
    return arrayOf(
        VMControlAPIMockProfile(
            "p0",
            "Free",
            "Basic FREE profile",
            VMControlAPIMockData(
                licenseType = VMControlAPIDataLicenseType.Free,
                currentSelectedVoice = "v1",
                voices = listOf(
                    getVoice("v1", "voice 1"),
                    getVoice("v2", "voice 2"),
                    getVoice("v3", "voice 3"),
                    getVoice("v4", "voice 4"),
                    getVoice("v5", "voice 5"),
                    getVoice("v6", "voice 6"),
                    getVoice("v7", "voice 7"),
                ),
                voiceParameters = getVoiceParameters(),
                soundboards = listOf(
                    getSoundboard("sb1", "soundboard 1"),
                    getSoundboard("sb2", "soundboard 2", isEnabled = false, requiresPro = true),
                    getSoundboard("sb3", "soundboard 3", isEnabled = false, requiresPro = true),
                ),
                sounds = listOf(
                    getSound("s1", "sound 1", showProLogo = true),
                    getSound("s2", "sound 2", isCustom = true, isEnabled = false, showProLogo = true),
                    getSound("s3", "sound 3", isCustom = true, isEnabled = false, showProLogo = true),
                    getSound("s4", "sound 4"),
                    getSound("s5", "sound 5"),
                ),
            )
        ),
        VMControlAPIMockProfile(
            "p1",
            "Pro",
            "Basic PRO profile",
            VMControlAPIMockData(
                licenseType = VMControlAPIDataLicenseType.Pro,
                currentSelectedVoice = "v2",
                voices = listOf(
                    getVoice("v1", "voice 1"),
                    getVoice("v2", "voice 2", isCustom = true),
                    getVoice("v3", "voice 3", isFavourite = true),
                    getVoice("v4", "voice 4", isFavourite = true, isCustom = true),
                    getVoice("v5", "voice 5", isNew = true),
                    getVoice("v6", "voice 6", isFavourite = true, isNew = true),
                    getVoice("v7", "voice 7", isCustom = true, isNew = true),
                    getVoice("v8", "voice 8", isCustom = true, isFavourite = true, isNew = true)
                ),
                voiceParameters = getVoiceParameters(),
                soundboards = listOf(
                    getSoundboard("sb1", "soundboard 1"),
                    getSoundboard("sb2", "soundboard 2", isEnabled = true, requiresPro = true),
                    getSoundboard("sb3", "soundboard 3", isEnabled = true, requiresPro = true),
                ),
                sounds = listOf(
                    getSound("s1", "sound 1"),
                    getSound("s2", "sound 2", isCustom = true),
                    getSound("s3", "sound 3", isCustom = true),
                    getSound("s4", "sound 4"),
                    getSound("s5", "sound 5"),
                ),
            )
        ),
    )
}
