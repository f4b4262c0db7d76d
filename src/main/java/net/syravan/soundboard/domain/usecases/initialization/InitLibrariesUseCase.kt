/*
 * Runs the app's startup initializers in four batches, each a fixed sequence in which a failing
 * step stops the rest of its batch. Each batch method passes its steps to init or coInit, which
 * time the step, log the duration and result, and turn a false result or any Exception into an
 * InitializationException carrying the module name. The batch catches that, logs it and returns
 * false, and it returns true only when every step succeeded. Three batches suspend and run on
 * Dispatchers.Default, while the lifecycle-dependent batch runs on the caller's thread.
 */
package net.syravan.soundboard.domain.usecases.initialization

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.usecases.analytics.InitAnalyticsEventDispatcherUseCase
import net.syravan.soundboard.domain.usecases.analytics.SetupAnalyticsEventDispatcherUseCase
import net.syravan.soundboard.domain.usecases.cache.InitCacheManagerUseCase
import net.syravan.soundboard.domain.usecases.crashreporter.InitCrashReporterUseCase
import net.syravan.soundboard.domain.usecases.devtools.InitDevMenuUseCase
import net.syravan.soundboard.domain.usecases.featureflags.InitFeatureFlagsUseCase
import net.syravan.soundboard.domain.usecases.featureflags.SetupFeatureFlagsManagerUseCase
import net.syravan.soundboard.domain.usecases.filepicker.InitFilePickUseCase
import net.syravan.soundboard.domain.usecases.grid.manager.InitGridManagerUseCase
import net.syravan.soundboard.domain.usecases.localization.InitLocalizationUseCase
import net.syravan.soundboard.domain.usecases.navigation.InitNavigatorUseCase
import net.syravan.soundboard.domain.usecases.permissions.InitPermissionsManagerUseCase
import net.syravan.soundboard.domain.usecases.platform.InitPlatformToolsUseCase
import net.syravan.soundboard.domain.usecases.pushnotifications.InitPushNotificationsUseCase
import net.syravan.soundboard.domain.usecases.session.InitSessionRepositoryUseCase
import net.syravan.soundboard.domain.usecases.sharecontent.InitShareContentManagerUseCase
import net.syravan.soundboard.domain.usecases.staticcontent.InitStaticContentRepositoryUseCase
import net.syravan.soundboard.domain.usecases.tuna.InitTunaAPIRepositoryUseCase
import net.syravan.soundboard.domain.usecases.usdk.InitSyravanUSDKUseCase
import org.koin.core.annotation.Factory

/**
 * Initializes all libraries.
 */
@Factory
class InitLibrariesUseCase(
    private val initNavigatorUseCase: InitNavigatorUseCase,
    private val initCrashReporterUseCase: InitCrashReporterUseCase,
    private val initFeatureFlagsUseCase: InitFeatureFlagsUseCase,
    private val initAnalyticsEventDispatcherUseCase: InitAnalyticsEventDispatcherUseCase,
    private val initSessionRepositoryUseCase: InitSessionRepositoryUseCase,
    private val initFilePickUseCase: InitFilePickUseCase,
    private val initPlatformToolsUseCase: InitPlatformToolsUseCase,
    private val initPushNotificationsUseCase: InitPushNotificationsUseCase,
    private val initDevMenuUseCase: InitDevMenuUseCase,
    private val initLocalizationUseCase: InitLocalizationUseCase,
    private val initShareContentManagerUseCase: InitShareContentManagerUseCase,
    private val initTunaAPIRepositoryUseCase: InitTunaAPIRepositoryUseCase,
    private val initStaticContentRepositoryUseCase: InitStaticContentRepositoryUseCase,
    private val initCacheManagerUseCase: InitCacheManagerUseCase,
    private val initGridManagerUseCase: InitGridManagerUseCase,
    private val initSyravanUSDKUseCase: InitSyravanUSDKUseCase,
    private val initPermissionsManagerUseCase: InitPermissionsManagerUseCase,
    private val setupAnalyticsEventDispatcherUseCase: SetupAnalyticsEventDispatcherUseCase,
    private val setupFeatureFlagsManagerUseCase: SetupFeatureFlagsManagerUseCase
) {

    /**
     * Runs six initializers on the calling thread, from crash reporter through push notifications.
     * The first failing step ends the sequence, so the modules after it are never initialized, and
     * the method then returns false rather than propagating an Exception.
     */
    fun initLifecycleDependentLibraries(): Boolean {
        try {
            // boolean result must be true should the whole lambda: () -> Boolean { return true } to be valid
            init("crashReporter") { initCrashReporterUseCase() }
            init("localization") { initLocalizationUseCase() }
            init("shareContent") { initShareContentManagerUseCase() }
            init("platformTools") { initPlatformToolsUseCase() }
            init("filePick") { initFilePickUseCase() }
            init("pushNotifications") { initPushNotificationsUseCase() }
            // Reached only when all six steps returned true.
            return true
        } catch (ie: InitializationException) {
            // Thrown by init. It names the failing module, so a false from initFilePickUseCase is
            // logged as "Cannot initialize module filePick".
            VMLog.e(TAG, "Cannot initialize module ${ie.moduleName} -> Exception = $ie")
        } catch (e: Exception) {
            // Any other Exception subtype is logged here too, so the method still ends with false.
            VMLog.e(TAG, "Unhandled exception during initialization -> Exception = $e")
        }
        return false
    }

    /**
     * Uses the same pattern for six suspending initializers, running them through withContext on
     * Dispatchers.Default. The lambda's value becomes the function's result, which is why it exits
     * with return@withContext.
     */
    suspend fun initNonLifecycleDependentLibraries(): Boolean = withContext(Dispatchers.Default) {
        try {
            coInit("navigator") { initNavigatorUseCase() }
            coInit("featureFlags") { initFeatureFlagsUseCase() }
            coInit("cacheManager") { initCacheManagerUseCase() }
            coInit("analyticsEventDispatcher") { initAnalyticsEventDispatcherUseCase() }
            coInit("devMenu") { initDevMenuUseCase() }
            // The uSDK step is last, so it runs only after navigator, feature flags, cache
            // manager, analytics and dev menu have all succeeded.
            coInit("uSDK") {
                initSyravanUSDKUseCase.invoke()
            }
            return@withContext true
        } catch (ie: InitializationException) {
            VMLog.e(TAG, "Cannot initialize module ${ie.moduleName} -> Exception = $ie")
        } catch (e: Exception) {
            VMLog.e(TAG, "Unhandled exception during initialization -> Exception = $e")
        }
        return@withContext false
    }

    /**
     * Initializes five repository and manager modules in order. If, for example, tunaAPIRepository
     * fails, then staticContent, grid and permissions are skipped and the result is false.
     */
    suspend fun initRepositories(): Boolean = withContext(Dispatchers.Default) {
        try {
            // boolean result must be true should the whole lambda: () -> Boolean { return true } to be valid
            coInit("sessionRepository") { initSessionRepositoryUseCase() }
            coInit("tunaAPIRepository") { initTunaAPIRepositoryUseCase() }
            coInit("staticContentRepository") { initStaticContentRepositoryUseCase() }
            coInit("gridManager") { initGridManagerUseCase() }
            coInit("permissionsManager") { initPermissionsManagerUseCase() }
            return@withContext true
        } catch (ie: InitializationException) {
            VMLog.e(TAG, "Cannot initialize module ${ie.moduleName} -> Exception = $ie")
        } catch (e: Exception) {
            VMLog.e(TAG, "Unhandled exception during initialization -> Exception = $e")
        }
        return@withContext false
    }

    /**
     * Feature flags are set up before analytics. If setupFeatureFlags fails, analytics setup is
     * not attempted.
     */
    suspend fun setUpDomainManagers(): Boolean = withContext(Dispatchers.Default) {
        try {
            // boolean result must be true should the whole lambda: () -> Boolean { return true } to be valid
            coInit("setupFeatureFlags") { setupFeatureFlagsManagerUseCase() }
            coInit("setupAnalytics") { setupAnalyticsEventDispatcherUseCase() }
            return@withContext true
        } catch (ie: InitializationException) {
            VMLog.e(TAG, "Cannot initialize module ${ie.moduleName} -> Exception = $ie")
        } catch (e: Exception) {
            VMLog.e(TAG, "Unhandled exception during initialization -> Exception = $e")
        }
        return@withContext false
    }

    /**
     * Suspending twin of init with identical timing, logging and failure conversion. The only
     * difference is that code may suspend.
     */
    private suspend fun coInit(moduleName: String, code: suspend () -> Boolean) {
        try {
            // The difference of two Instants is a Duration. inWholeMilliseconds truncates it, so a
            // step taking 0.9 ms is logged as 0ms.
            val startTime = Clock.System.now()
            val result = code.invoke()
            val endTime = Clock.System.now()
            val difference = endTime - startTime
            val millis = difference.inWholeMilliseconds
            VMLog.d(TAG, "Initialization of $moduleName took ${millis}ms. -> Result = $result")
            // A false result is raised as an exception so it follows the same catch path as a
            // failure thrown by the step itself.
            if (!result) {
                throw Exception("result = false")
            }
        } catch (e: Exception) {
            VMLog.e(TAG, "Exception during initialization of module $moduleName -> Exception = $e")
            // Every Exception, including the one thrown just above, is rewrapped here. The message
            // is kept ("result = false" for a false return), and moduleName tells the batch which
            // step failed.
            throw InitializationException(moduleName, e.message)
        }
    }

    /**
     * Non-suspending version used only by initLifecycleDependentLibraries. It invokes code
     * directly on the current thread, so a slow step holds that thread until it returns.
     */
    private fun init(moduleName: String, code: () -> Boolean) {
        try {
            val startTime = Clock.System.now()
            val result = code.invoke()
            val endTime = Clock.System.now()
            val difference = endTime - startTime
            val millis = difference.inWholeMilliseconds
            VMLog.d(TAG, "Initialization of $moduleName took ${millis}ms. -> Result = $result")
            // Converts a false result into an exception, matching coInit, so that the batch sees a
            // single failure type.
            if (!result) {
                throw Exception("result = false")
            }
        } catch (e: Exception) {
            VMLog.e(TAG, "Exception during initialization of module $moduleName -> Exception = $e")
            // Rewraps the failure with the module name, keeping the original message.
            throw InitializationException(moduleName, e.message)
        }
    }

    companion object {
        /**
         * Prefix for every debug and error line this class logs.
         */
        private const val TAG = "InitLibrariesUseCase"
        private const val LOG = true
    }

}
