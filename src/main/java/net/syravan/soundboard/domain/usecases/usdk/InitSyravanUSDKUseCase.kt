/*
 * Starts the uSDK once per instance of this class. It claims an atomic flag, calls initSDK with
 * the build environment's values, optionally forwards SDK logging to the app log, and points the
 * SDK at the voice-data cache folder. It then copies the preset assets to local storage, mounts
 * every .zvmd package found there, and loads input correction. It returns false if any of these
 * steps throws, except a failed mount of a single package, which is only logged.
 */
package net.syravan.soundboard.domain.usecases.usdk

import kotlinx.atomicfu.atomic
import net.syravan.kmm.usdkwrapper.wrapper.VcmdLogLevel
import net.syravan.kmm.usdkwrapper.wrapper.VcmdThreadPriority
import net.syravan.kmm.usdkwrapper.wrapper.SyravanCoreAPI
import net.syravan.soundboard.data.cache.LocalStorageCacheManager
import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.modules.ICacheManager
import net.syravan.soundboard.domain.modules.ILocalStorageManager
import net.syravan.soundboard.domain.modules.log.VMLog
import org.koin.core.annotation.Single
import org.koin.core.component.KoinComponent

/**
 * Koin keeps one shared instance, so the per-instance flag below guards the whole app.
 */
@Single
class InitSyravanUSDKUseCase(
    private val localStorageManager: ILocalStorageManager,
    private val localStorageCacheManager: LocalStorageCacheManager
) : KoinComponent {

    companion object {
        private const val TAG = "InitSyravanUSDKUseCase"
        private const val USDK_TAG = "SyravanUSDK"

        const val USDK_ENABLE_INPUT_CORRECTION = true
        const val USDK_INPUT_CORRECTION_PRESET_NAME = "input-correction-241126"
        const val PRESETS_DIR = "presets"

        const val ZVMD_DIR = "ZVMD"
        const val ZVMD_EXTENSION = ".zvmd"
    }

    /**
     * Set at the start of the first call and never reset, so later calls return true even if that
     * first attempt returned false.
     */
    private val initialized = atomic(false)

    suspend fun invoke(): Boolean {
        // getAndSet is atomic, so when calls overlap only one of them runs the initialization.
        if(initialized.getAndSet(true)) {
            VMLog.w(TAG, "initialize() -> Already initialized")
            return true
        }

        val sdkVersion = SyravanCoreAPI.getVersion()

        VMLog.d(TAG, "Starting uSDK $sdkVersion")
        try {

            // A throw here skips every later step and makes the call return false.
            SyravanCoreAPI.initSDK(
                VMBuildConfig.ENVIRONMENT.applicationId,
                VMBuildConfig.ENVIRONMENT.uSDKLicenseKey,
                VMBuildConfig.VERSION_NAME
            )

            if(VMBuildConfig.ENVIRONMENT.loggingEnabled) {
                // Registering at Trace level passes every level to logger, which maps each one to
                // a VMLog level.
                SyravanCoreAPI.registerLogCallback(VcmdLogLevel.Trace, ::logger)
                SyravanCoreAPI.setLoggingEnabled(true)
            }

            val voiceDataCachePath = localStorageCacheManager.getCacheTypeFolderPath(ICacheManager.CachedItemType.VOICE_DATA)
            SyravanCoreAPI.setContentPath(voiceDataCachePath.toString())

            //  Copy all presets to local storage and mount them
            localStorageManager.cacheAllAssets(PRESETS_DIR, forceUpdate = true)

            val presetsDir = localStorageManager.cachedAssetsDirPath.resolve(PRESETS_DIR)
            val zvmdPath = presetsDir.resolve(ZVMD_DIR)
            // The match ignores case, so both "a.zvmd" and "a.ZVMD" are mounted; other files in
            // the folder are skipped.
            val zvmdFiles = localStorageManager.fileSystem.list(zvmdPath)
                .filter { it.name.endsWith(ZVMD_EXTENSION, ignoreCase = true) }

            zvmdFiles.forEach { filePath ->
                try {
                    // Each mount has its own try, so one bad package neither stops the rest nor
                    // fails initialization.
                    SyravanCoreAPI.mountPackageFromFile(filePath.normalized().toString(), null)
                } catch (e: Exception) {
                    VMLog.w(TAG, "Failed to mount package $filePath -> Exception = $e")
                }
            }

            // The constant is true, so this block always runs.
            if(USDK_ENABLE_INPUT_CORRECTION) {
                SyravanCoreAPI.loadInputCorrection(USDK_INPUT_CORRECTION_PRESET_NAME)
                SyravanCoreAPI.setAiThreadPriority(VcmdThreadPriority.High)
            }


            return true
        } catch(e: Exception) {
            VMLog.e(TAG, "Error during uSDK initialization -> Exception = $e")
            return false
        }
    }

    //  Forwards uSDK log messages to the app log at the matching level
    private fun logger(level: VcmdLogLevel, message: String) {
        // Trace and Debug both map to debug; any level not named here falls through to error.
        when(level) {
            VcmdLogLevel.Trace, VcmdLogLevel.Debug -> VMLog.d(USDK_TAG, message)
            VcmdLogLevel.Info -> VMLog.i(USDK_TAG, message)
            VcmdLogLevel.Warning -> VMLog.w(USDK_TAG, message)
            else -> VMLog.e(USDK_TAG, message)
        }
    }

}
