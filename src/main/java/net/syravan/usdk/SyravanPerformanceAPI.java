/*
 * Native timing and counter queries about audio processing. All of them are getters except
 * resetProcessBufferMeasurement, the one call here whose name marks it as changing state.
 */
package net.syravan.usdk;

final public class SyravanPerformanceAPI {
    static {
        System.loadLibrary("SyravanUSDK");
        System.loadLibrary("SyravanUSDKWrapper");
    }

    public static native float getCurrentProcessBufferDuration() throws VcmdException;

    public static native void resetProcessBufferMeasurement() throws VcmdException;

    public static native float getUsageTime() throws VcmdException;

    public static native float getTimePerSample() throws VcmdException;

    /**
     * Dropout, overrun and call counts come back as longs, and getAiNodeXrunTimestamps returns a
     * long array. The durations and realtime factors in this class come back as floats.
     */
    public static native long getAiNodeDropouts() throws VcmdException;

    public static native long getAiNodeOverruns() throws VcmdException;

    public static native long getAiNodeCalls() throws VcmdException;

    public static native float getAiNodeAverageCallDuration() throws VcmdException;

    public static native long[] getAiNodeXrunTimestamps() throws VcmdException;

    public static native float getAudioCallbackDuration() throws VcmdException;

    public static native float getRealtimeFactorForAudioThread() throws VcmdException;

    public static native float getRealtimeFactorForAiThread() throws VcmdException;
}
