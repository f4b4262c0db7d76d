package net.syravan.kmm.usdkwrapper.wrapper

/**
 * Mirrors net.syravan.usdk.SyravanLevelAPI method for method. Each call runs inside coroutine
 * and catchValue, labelled with the method's own name, so keep the label and the name in step when
 * renaming.
 */
object SyravanLevelAPI {
    /**
     * If this is false the volume gain will be set to 1
     * @param enable false means it's disabled and gain will be 1, true, sets the configured value set via {@see#setInputVolumeGain}
     */
    suspend fun enableInputVolumeGain(enable: Boolean) {
        return coroutine {
            // The SDK object is fully qualified because the bare name resolves to this wrapper
            // object, which would make the call recurse into itself.
            catchValue("enableInputVolumeGain")  { net.syravan.usdk.SyravanLevelAPI.enableInputVolumeGain(enable) }
        }
    }

    suspend fun isInputVolumeGainEnabled(): Boolean {
        return coroutine {
            catchValue("isInputVolumeGainEnabled")  { net.syravan.usdk.SyravanLevelAPI.isInputVolumeGainEnabled() }
        }
    }

    /**
     * Sets the input gain:
     * 0 means 0 Gain (Basically means no user voice in stream)
     * 1 means No gain
     * 2 means twice as much gain than default
     *
     * @param volumeGain float, minimum is 0, maximum 2
     */
    suspend fun setInputVolumeGain(volumeGain: Float) {
        // No range check happens here: volumeGain goes to the SDK as given, so values outside 0..2
        // pass through too.
        return coroutine {
            catchValue("setInputVolumeGain")  { net.syravan.usdk.SyravanLevelAPI.setInputVolumeGain(volumeGain) }
        }
    }

    /**
     * Gets the input gain
     *
     * @return float as configured via {@see#setInputVolumeGain} if the functionality is enabled via {@see#enableInputVolumeGain} otherwise 0.
     */
    suspend fun getInputVolumeGain(): Float {
        return coroutine {
            catchValue("getInputVolumeGain")  { net.syravan.usdk.SyravanLevelAPI.getInputVolumeGain() }
        }
    }

    /**
     * If this is false the volume gain will be set to 1
     * @param enable false means it's disabled and gain will be 1, true, sets the configured value set via {@see#setVoiceChangerVolumeGain}
     */
    suspend fun enableVoiceChangerVolumeGain(enable: Boolean) {
        return coroutine {
            catchValue("enableVoiceChangerVolumeGain")  { net.syravan.usdk.SyravanLevelAPI.enableVoiceChangerVolumeGain(enable) }
        }
    }

    suspend fun isVoiceChangerVolumeGainEnabled(): Boolean {
        return coroutine {
            catchValue("isVoiceChangerVolumeGainEnabled")  { net.syravan.usdk.SyravanLevelAPI.isVoiceChangerVolumeGainEnabled() }
        }
    }

    /**
     * Sets the VoiceChanger gain:
     * 0 means 0 Gain (Basically means no user voice in stream)
     * 1 means No gain
     * 2 means twice as much gain than default
     *
     * @param volumeGain float, minimum is 0, maximum 2
     */
    suspend fun setVoiceChangerVolumeGain(volumeGain: Float) {
        // As with the input gain, nothing limits the value to 0..2 before the SDK call.
        return coroutine {
            catchValue("setVoiceChangerVolumeGain")  { net.syravan.usdk.SyravanLevelAPI.setVoiceChangerVolumeGain(volumeGain) }
        }
    }

    /**
     * Gets the VoiceChanger gain
     *
     * @return float as configured via {@see#setVoiceChangerVolumeGain} if the functionality is enabled via {@see#enableVoiceChangerVolumeGain} otherwise 0.
     */
    suspend fun getVoiceChangerVolumeGain(): Float {
        return coroutine {
            catchValue("getVoiceChangerVolumeGain")  { net.syravan.usdk.SyravanLevelAPI.getVoiceChangerVolumeGain() }
        }
    }

}
