/*
 * Result codes where NoError is 0 and every error is negative. From UndefinedError at -100 to
 * FeatureDisabled at -77, each constant is one higher than the one declared before it.
 */
package net.syravan.usdk;

public enum VcmdResult {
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
    FeatureDisabled(-77);
    private final int value;

    VcmdResult(int value) {
        this.value = value;
    }

    /**
     * Returns the raw number, for example -95 for FileNotFound or -88 for SDKLicenseError.
     */
    public int getCode() {
        return value;
    }
}
