package net.syravan.kmm.usdkwrapper.wrapper

/**
 * Each call goes to the USDK class of the same simple name, so it is written fully qualified to
 * avoid resolving to this wrapper. Every call runs inside catchValue under a label matching its
 * method name.
 */
class SyravanCoreAPI {

    suspend fun setBypassEnabled(enabled: Boolean) {
        catchValue("setBypassEnabled") {
            net.syravan.usdk.SyravanCoreAPI.setBypass(enabled)
        }
    }

    suspend fun setBlockSize(blockSize: Long) {
        catchValue("setBlockSize") {
            net.syravan.usdk.SyravanCoreAPI.setBlockSize(blockSize)
        }
    }

    suspend fun setAiThreadPriority(threadPriority: VcmdThreadPriority) {
        catchValue("setAiThreadPriority") {
            net.syravan.usdk.SyravanCoreAPI.setAiThreadPriority(threadPriority.toUSDKThreadPriority())
        }
    }

    suspend fun registerVoice(voiceName: String, content: String) {
        catchValue("registerVoice") {
            net.syravan.usdk.SyravanCoreAPI.registerVoice(voiceName, content)
        }
    }

    suspend fun removeVoice(voiceName: String) {
        catchValue("removeVoice") {
            net.syravan.usdk.SyravanCoreAPI.removeVoice(voiceName)
        }
    }

    suspend fun setBackgroundSoundsEnabled(enabled: Boolean) {
        catchValue("setBackgroundSoundsEnabled") {
            net.syravan.usdk.SyravanCoreAPI.enableBackgroundSounds(enabled)
        }
    }

    suspend fun saveRecording(path: String) {
        catchValue("saveRecording") {
            net.syravan.usdk.SyravanCoreAPI.saveRecording(path)
        }
    }

    suspend fun saveCleanRecording(path: String) {
        catchValue("saveCleanRecording") {
            net.syravan.usdk.SyravanCoreAPI.saveCleanRecording(path)
        }
    }

    suspend fun registerLogCallback(
        logLevel: VcmdLogLevel,
        callback: ((logLevel: VcmdLogLevel, message: String) -> Unit)?
    ) {
        catchValue("registerLogCallback") {
            // A non-null lambda is always registered, even when callback is null; in that case
            // USDK messages are dropped. Levels are converted in both directions: the threshold
            // goes in, each message's level comes back.
            net.syravan.usdk.SyravanCoreAPI.registerLogCallback({ usdkLevel, message ->
                callback?.let { callback(usdkLevel.toVcmdLogLevel(), message) }
            }, logLevel.toUSDKLogLevel())
        }
    }

    suspend fun resetLogger() {
        catchValue("resetLogger") {
            net.syravan.usdk.SyravanCoreAPI.resetLogger()
        }
    }

    suspend fun registerLogFile(
        path: String,
        logLevel: VcmdLogLevel
    ) {
        catchValue("registerLogFile") {
            net.syravan.usdk.SyravanCoreAPI.registerLogFile(path, logLevel.toUSDKLogLevel())
        }
    }

}
