/*
 * Mirrors SDK result codes as a wrapper enum, maps raw integers back to entries, and fetches
 * readable descriptions through the SDK.
 */
package net.syravan.kmm.usdkwrapper.wrapper

import net.syravan.usdk.SyravanCoreAPI

enum class VcmdResult(val code: Int) {
    NoError(0),
    UndefinedError(-100),
    InternalException(-99),
    InvalidInputSampleRate(-98),
    NoInitializedSDK(-97),
    IdNotFound(-96),
    FileNotFound(-95),
    InitializedSDK(-94),
    NoLoadedVoice(-93),
    NoPublicParam(-92),
    NoValidParam(-91),
    NullPointer(-90),
    NoValidArgument(-89),
    SDKLicenseError(-88),
    IncorrectPath(-87),
    FileWriteError(-86),
    SDKNoMoreInstancesAvailable(-85),
    SDKNonExistentInstanceId(-84),
    FileReadError(-83),
    IncorrectFormat(-82),
    PlatformNotSupported(-81),
    InvalidAudioLength(-80),
    NotEnoughVoiceActivity(-79),
    TooMuchVoiceActivity(-78),
    FeatureDisabled(-77),
    UnknownError(-999);

    companion object {
        /**
         * Scans the entries in order; a code with no entry, such as 5, yields UnknownError instead
         * of throwing.
         */
        fun fromCode(code: Int): VcmdResult {
            return entries.firstOrNull { it.code == code } ?: UnknownError
        }
    }
}

/**
 * Null when toUSDKResult finds no SDK entry with this code, or when the SDK description lookup
 * throws.
 */
val VcmdResult.description: String?
    get() = try {
        SyravanCoreAPI.getResultDescription(this.toUSDKResult())
    } catch (ex: Exception) {
        null
    }
