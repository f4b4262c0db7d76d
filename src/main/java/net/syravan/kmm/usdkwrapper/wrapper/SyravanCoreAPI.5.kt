package net.syravan.kmm.usdkwrapper.wrapper

/**
 * This object has the same simple name as the SDK object it wraps, so every call below uses the
 * fully qualified net.syravan.usdk name; an unqualified call would resolve to this object and
 * call itself.
 */
object SyravanCoreAPI {

    @Throws(VcmdException::class)
    suspend fun setContentPath(path: String) {
        catchValue("setContentPath") {
            net.syravan.usdk.SyravanCoreAPI.setContentPath(path)
        }
    }

    @Throws(VcmdException::class)
    suspend fun setLogLevel(level: VcmdLogLevel) {
        catchValue("setLogLevel") {
            // The public signature takes only wrapper types, so the level is converted to the
            // SDK's type here, at the call.
            net.syravan.usdk.SyravanCoreAPI.setLogLevel(
                level.toUSDKLogLevel()
            )
        }
    }

    @Throws(VcmdException::class)
    suspend fun setLoggingEnabled(enabled: Boolean) {
        catchValue("setLoggingEnabled") {
            net.syravan.usdk.SyravanCoreAPI.enableLogging(enabled)
        }
    }

    @Throws(VcmdException::class)
    suspend fun setMuteEnabled(enabled: Boolean) {
        catchValue("setMuteEnabled") {
            net.syravan.usdk.SyravanCoreAPI.setMute(enabled)
        }
    }

    @Throws(VcmdException::class)
    suspend fun setOfflineModeEnabled(enabled: Boolean) {
        catchValue("setOfflineModeEnabled") {
            net.syravan.usdk.SyravanCoreAPI.enableOfflineMode(enabled)
        }
    }

    @Throws(VcmdException::class)
    suspend fun setParameterFloat(key: String, value: Float) {
        catchValue("setFloatParameter") {
            net.syravan.usdk.SyravanCoreAPI.setParameter(key, value)
        }
    }

    @Throws(VcmdException::class)
    suspend fun setParameterString(key: String, value: String) {
        catchValue("setStringParameter") {
            net.syravan.usdk.SyravanCoreAPI.setParameterString(key, value)
        }
    }

    @Throws(VcmdException::class)
    suspend fun setPerformanceQuality(quality: VcmdPerformanceQuality) {
        catchValue("setPerformanceQuality") {
            net.syravan.usdk.SyravanCoreAPI.setPerformanceQuality(
                quality.toUSDKPerformanceQuality()
            )
        }
    }

    @Throws(VcmdException::class)
    suspend fun setSampleRate(sampleRate: Float) {
        catchValue("setSampleRate") {
            net.syravan.usdk.SyravanCoreAPI.setSampleRate(sampleRate)
        }
    }

    @Throws(VcmdException::class)
    suspend fun setTempPath(path: String) {
        catchValue("setTempPath") {
            net.syravan.usdk.SyravanCoreAPI.setTempPath(path)
        }
    }

    @Throws(VcmdException::class)
    suspend fun startRecording() {
        catchValue("startRecording") {
            net.syravan.usdk.SyravanCoreAPI.startRecording()
        }
    }
}
