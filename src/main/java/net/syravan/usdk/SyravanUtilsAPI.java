/*
 * Native resampler handles. createResamplerObject returns a long handle that the resample and
 * ratio calls take, and freeResamplerObject takes the same handle.
 */
package net.syravan.usdk;

import java.nio.ByteBuffer;

public final class SyravanUtilsAPI {
    static {
        System.loadLibrary("SyravanUSDK");
        System.loadLibrary("SyravanUSDKWrapper");
    }

    /**
     * Mutable holder passed whole to the resample calls. It groups the input buffer and frame
     * count, the output buffer with its frame and generated counts, and the ratio and end flag.
     */
    static public final class ResamplerData {
        // Input data
        public ByteBuffer dataIn;
        public long framesIn;
        // Output data
        public ByteBuffer dataOut;
        public long framesOut;
        public long generatedOut;
        // Settings
        public double ratio;
        public boolean endOfInput;
    }

    public static native long createResamplerObject(int converterType, double ratio) throws VcmdException;

    public static native void freeResamplerObject(long resamplerPtr) throws VcmdException;

    public static native void resampleFloatMonoUsingObject(long resamplerPtr, ResamplerData data) throws VcmdException;

    public static native void resampleFloatStereoUsingObject(long resamplerPtr, ResamplerData data) throws VcmdException;

    /**
     * Changes the ratio of an existing handle. ResamplerData also carries its own ratio field.
     */
    public static native void setResamplerObjectRatio(long resamplerPtr, double ratio) throws VcmdException;
}
