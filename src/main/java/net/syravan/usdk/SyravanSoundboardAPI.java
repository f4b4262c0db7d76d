/*
 * Native soundboard playback. Each sound is started with a uuid, which the pause, resume and stop
 * calls then take. stopSoundboardSounds takes an array of ids, and stopAllSoundboardSounds takes
 * no argument.
 */
package net.syravan.usdk;

final public class SyravanSoundboardAPI {
    static {
        System.loadLibrary("SyravanUSDK");
        System.loadLibrary("SyravanUSDKWrapper");
    }

    /**
     * Takes both a uuid and an id. The per-sound pause, resume and stop calls below use the uuid,
     * while stopSoundboardSounds works on ids. The volume here is per sound, beside the float that
     * setSoundboardMasterVolume sets for all sounds.
     */
    public static native void playSoundboardSound(String path, String uuid, String id, boolean loop, boolean hearSelf, boolean ignoreOthers, float volume, boolean allowExternal, boolean allowVoiceChanger) throws VcmdException;

    public static native void setHearSoundboardSelf(boolean allow) throws VcmdException;

    public static native boolean canHearSoundboardSelf() throws VcmdException;

    public static native void stopAllSoundboardSounds() throws VcmdException;

    public static native void pauseSoundboardSound(String uuid) throws VcmdException;

    public static native void resumeSoundboardSound(String uuid) throws VcmdException;

    public static native void stopSoundboardSound(String uuid) throws VcmdException;

    public static native void setSoundboardMasterVolume(float gain) throws VcmdException;

    public static native float getSoundboardMasterVolume() throws VcmdException;

    public static native void stopSoundboardSounds(String[] ids) throws VcmdException;

    public static native void setCallbackExternalSound(ISoundCallbackListener callback) throws VcmdException;
}
