/*
 * Exposes the native realtime engine's functions to Kotlin. The native library is loaded in the
 * init block, which runs on the object's first access, before any external call.
 * setDefaultStreamValues is the only method with Kotlin logic. The external setters return a
 * Boolean produced by native code.
 */
package net.syravan.kmm.usdkwrapper.realtime

import android.content.Context
import android.media.AudioManager

internal object OboeRealtimeEngineJNIBridge {

    init {
        System.loadLibrary("SyravanUSDKRealtimeManager")
    }

    fun setDefaultStreamValues(context: Context): Boolean {
        // Every missing or non-numeric property returns false before native code is reached. For
        // example, a sample-rate property "48000" parses to 48000, while "abc" makes toIntOrNull
        // yield null and the method returns false.
        val myAudioMgr = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return false
        val nativeSampleRateString = myAudioMgr.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE) ?: return false
        val nativeSampleRate  = nativeSampleRateString.toIntOrNull() ?: return false
        val nativeSampleBufferSizeStringInFrames = myAudioMgr.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER) ?: return false
        val nativeSampleBufferSizeInFrames = nativeSampleBufferSizeStringInFrames.toIntOrNull() ?: return false
        // The frames-per-buffer value is passed as the native defaultFramesPerBurst argument.
        native_setDefaultStreamValues(nativeSampleRate, nativeSampleBufferSizeInFrames)
        return true
    }

    external fun create(): Boolean
    external fun delete()
    external fun setRealtimeEngineOn(isOn: Boolean): Boolean
    external fun isRealtimeEngineOn(): Boolean

    // Values
    external fun getMaxInputChannelsCount(): Int
    external fun setMaxInputChannelsCount(channels: Int): Boolean
    external fun getMaxOutputChannelsCount(): Int
    external fun setMaxOutputChannelsCount(channels: Int): Boolean
    external fun getOutputChannelsMode(): Int
    external fun setOutputChannelsMode(mode: Int): Boolean
    external fun getSampleRate(): Int
    external fun isResamplingEnabled(): Boolean
    external fun setResamplingEnabled(enabled: Boolean): Boolean
    external fun getFormat(): Int
    external fun setFormat(format: Int): Boolean
    external fun isUSDKConversionEnabled(): Boolean
    external fun setUSDKConversionEnabled(enabled: Boolean): Boolean

    // Devices
    external fun setRecordingDeviceId(deviceId: Int)
    external fun setPlaybackDeviceId(deviceId: Int)

    // Stats
    external fun setCallbacksHandler(callbacks: OboeRealtimeEngineCallbacks?)
    external fun setStatsEnabled(enabled: Boolean): Boolean
    external fun areStatsEnabled(): Boolean
    external fun setStatsUpdateInterval(interval: Int): Boolean
    external fun getStatsUpdateInterval(): Int

    // Native methods
    private external fun native_setDefaultStreamValues(defaultSampleRate: Int, defaultFramesPerBurst: Int)

}
