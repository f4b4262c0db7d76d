/*
 * Static native getters and setters for two gains, voice changer and input. Each gain is set in
 * decibels as a float and is switched on or off separately by its own enable flag.
 */
package net.syravan.usdk;

final public class SyravanLevelAPI {
    static {
        // Loads the same two libraries in the same order as SyravanCoreAPI.
        System.loadLibrary("SyravanUSDK");
        System.loadLibrary("SyravanUSDKWrapper");
    }

    public static native void setVoiceChangerVolumeGain(float gainDb) throws VcmdException;

    public static native float getVoiceChangerVolumeGain() throws VcmdException;

    public static native boolean isVoiceChangerVolumeGainEnabled() throws VcmdException;

    public static native void enableVoiceChangerVolumeGain(boolean enable) throws VcmdException;

    /**
     * Mirrors the four voice changer gain calls above, here for the input stage.
     */
    public static native void setInputVolumeGain(float gainDb) throws VcmdException;

    public static native float getInputVolumeGain() throws VcmdException;

    public static native boolean isInputVolumeGainEnabled() throws VcmdException;

    public static native void enableInputVolumeGain(boolean enable) throws VcmdException;
}
