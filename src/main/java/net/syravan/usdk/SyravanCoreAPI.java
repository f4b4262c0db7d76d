/*
 * Java side of the native core engine: every method is a static native call into the two libraries
 * loaded below, with no Java logic of its own. Package ids returned by mountPackage are the keys
 * that isPackageMounted, unmountPackage, getResourcesCount and getResourcesInfo take. Most calls
 * declare VcmdException, and getResultDescription turns its VcmdResult into text. Only
 * getVersionString, getResultDescription and the two license status calls declare no checked
 * exception.
 */
package net.syravan.usdk;

import java.nio.ByteBuffer;

final public class SyravanCoreAPI {
    static {
        // Every API class loads SyravanUSDK before SyravanUSDKWrapper. If a load fails, this
        // class's first use throws UnsatisfiedLinkError, and later uses throw
        // NoClassDefFoundError.
        System.loadLibrary("SyravanUSDK");
        System.loadLibrary("SyravanUSDKWrapper");
    }

    public static native String getVersionString();

    public static native int[] getVersionComponents() throws VcmdException;

    public static native boolean isPackageMounted(int packageId) throws VcmdException;

    /**
     * The returned int is the package id used by the per-package calls in this class.
     * unmountPackage releases one id, and unmountAllPackages releases every mounted package.
     */
    public static native int mountPackage(String path, ByteBuffer data, String passkey) throws VcmdException;

    public static native void unmountPackage(int packageId) throws VcmdException;

    public static native void unmountAllPackages() throws VcmdException;

    public static native boolean hasBackgroundSounds(String name) throws VcmdException;

    /**
     * Counts the resources of one package id from mountPackage. getAllResourcesCount below takes
     * no id.
     */
    public static native long getResourcesCount(int packageId) throws VcmdException;

    public static native long getAllResourcesCount() throws VcmdException;

    /**
     * Declares no checked exception, so a catch block can pass it VcmdException.getResult() to
     * turn a failure into text without another try.
     */
    public static native String getResultDescription(VcmdResult result);

    public static native ResourceInfo[] getAllResourcesInfo() throws VcmdException;

    /**
     * Takes the client key plus content and temp folders. setContentPath and setTempPath further
     * down can change those two paths after this call.
     */
    public static native void initSDK(String sdkClientKey, String contentPath, String tempPath) throws VcmdException;

    public static native void registerVoice(String voiceFolder, String licenseKey) throws VcmdException;

    public static native void destroySDK() throws VcmdException;

    /**
     * processBuffer takes a ByteBuffer or a float[], and processBufferShort takes a ByteBuffer or
     * a short[]. The two ByteBuffer forms need different names because Java overloads cannot
     * differ only in what a buffer holds.
     */
    public static native void processBuffer(ByteBuffer buffer) throws VcmdException;

    public static native void processBuffer(float[] buffer) throws VcmdException;

    public static native void processBufferShort(ByteBuffer buffer) throws VcmdException;

    public static native void processBufferShort(short[] buffer) throws VcmdException;

    /**
     * The instanceId string keys the loaded voice. removeVoice takes the same id to drop it, and
     * loadInputCorrection is keyed by an instance id in the same way.
     */
    public static native void loadVoice(String instanceId, String voiceFolder, String additional) throws VcmdException;

    public static native void removeVoice(String instanceId) throws VcmdException;

    public static native void loadInputCorrection(String instanceId, String correctionFolder, String additional) throws VcmdException;

    public static native void setMute(boolean mute) throws VcmdException;

    public static native boolean getMute() throws VcmdException;

    public static native void setBypass(boolean bypass) throws VcmdException;

    public static native boolean getBypass() throws VcmdException;

    /**
     * Parameters are addressed by name and read or written either as a float or as a string.
     * parameterExists checks a single name, and getParameters returns all of them as one String.
     */
    public static native float getParameter(String parameter) throws VcmdException;

    public static native String getParameterString(String parameter) throws VcmdException;

    public static native void setParameter(String parameter, float value) throws VcmdException;

    public static native void setParameterString(String parameter, String value) throws VcmdException;

    /**
     * Sample rate is exchanged as a float, while block size uses a long in both setBlockSize and
     * getBlockSize.
     */
    public static native float getSampleRate() throws VcmdException;

    public static native void setSampleRate(float newSampleRate) throws VcmdException;

    public static native void setBlockSize(long newBlockSize) throws VcmdException;

    public static native long getBlockSize() throws VcmdException;

    /**
     * Quality and thread priority cross as enum constants rather than raw ints, and each setter
     * has a getter that returns the same enum type.
     */
    public static native void setPerformanceQuality(PerformanceQuality performanceQuality) throws VcmdException;

    public static native PerformanceQuality getPerformanceQuality() throws VcmdException;

    public static native void setVoiceQuality(VoiceQuality voiceQuality) throws VcmdException;

    public static native VoiceQuality getVoiceQuality() throws VcmdException;

    public static native void setAiThreadPriority(VcmdThreadPriority priority) throws VcmdException;

    public static native VcmdThreadPriority getAiThreadPriority() throws VcmdException;

    public static native void setTempPath(String tempPath) throws VcmdException;

    public static native void setContentPath(String contentPath) throws VcmdException;

    public static native void enableBackgroundSounds(boolean enable) throws VcmdException;

    public static native boolean isBackgroundSoundsEnabled() throws VcmdException;

    public static native boolean currentVoiceHasBackgroundSounds() throws VcmdException;

    public static native void enableOfflineMode(boolean enable) throws VcmdException;

    public static native boolean isOfflineModeEnabled() throws VcmdException;

    public static native String getParameters() throws VcmdException;

    public static native int getNumberOfVoices() throws VcmdException;

    public static native boolean parameterExists(String name) throws VcmdException;

    public static native String getCurrentVoice() throws VcmdException;

    public static native String getInputCorrectionName() throws VcmdException;

    /**
     * registerLogCallback sends messages to an ILogCallbackListener, and registerLogFile sends
     * them to a named file. Each registration takes its own LogLevel, beside the level given to
     * setLogLevel.
     */
    public static native void setLogLevel(LogLevel level) throws VcmdException;

    public static native void registerLogCallback(ILogCallbackListener callback, LogLevel level) throws VcmdException;

    public static native void enableLogging(boolean enable) throws VcmdException;

    public static native boolean isLoggingEnabled() throws VcmdException;

    public static native void resetLogger() throws VcmdException;

    public static native void writeLogMessage(String message, LogLevel level) throws VcmdException;

    public static native void flushLogger() throws VcmdException;

    public static native void registerLogFile(String filename, LogLevel level) throws VcmdException;

    /**
     * Recording is started, stopped, queried and cleared here. saveRecording and
     * saveCleanRecording each write to a file name passed by the caller.
     */
    public static native void startRecording() throws VcmdException;

    public static native void stopRecording() throws VcmdException;

    public static native boolean isRecording() throws VcmdException;

    public static native void clearRecording() throws VcmdException;

    public static native void saveRecording(String filename) throws VcmdException;

    public static native void saveCleanRecording(String filename) throws VcmdException;

    public static native int getNumberOfMountedPackages() throws VcmdException;

    public static native String[] getVoiceNames() throws VcmdException;

    public static native int registeredVoicesCount() throws VcmdException;

    public static native void clearRegisteredVoices() throws VcmdException;

    public static native ResourceInfo[] getResourcesInfo(int packageId) throws VcmdException;

    public static native void dispatchEvents() throws VcmdException;

    /**
     * Neither license status call declares VcmdException. getLicenseStatus returns a SessionStatus
     * constant, and this call returns text for the status.
     */
    public static native String getLicenseStatusDescription();

    public static native SessionStatus getLicenseStatus();

    public static native String getVoiceUnselectedEventJson() throws VcmdException;

    public static native void updateAudioEngine() throws VcmdException;
}
