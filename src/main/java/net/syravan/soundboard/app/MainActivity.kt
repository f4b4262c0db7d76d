/*
 * Runs the single activity that hosts the Compose UI, sets up dependency injection and app-wide
 * libraries, routes incoming deeplinks and reports foreground and background transitions. onCreate
 * registers this activity in Koin and then sets up Coil, the session counter, libraries and window
 * bars before composing the theme, the navigation scaffold and the dialog, loader and toast layers
 * driven by use-case flows. The injected fields resolve lazily on first access, so they must not
 * be used before initDI has run. onDestroy unloads the module from initDI only while the graph
 * still resolves Activity to this instance.
 */
package net.syravan.soundboard.app

import android.app.Activity
import android.app.Application
import android.content.res.Configuration
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.StrictMode

import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.imePadding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import coil.Coil
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder

import kotlinx.coroutines.launch

import net.syravan.soundboard.app.ui.dialogs.ActionDialog
import net.syravan.soundboard.app.ui.dialogs.AddSoundsToSoundboardDialog
import net.syravan.soundboard.app.ui.dialogs.AddVoiceToSoundboardDialog
import net.syravan.soundboard.app.ui.dialogs.ButtonsDialog
import net.syravan.soundboard.app.ui.dialogs.LoginRealtimePromoDialog
import net.syravan.soundboard.app.ui.loader.LoaderComp
import net.syravan.soundboard.app.ui.screens.controller.scancode.dev.ControllerManualConnectionDialog
import net.syravan.soundboard.app.ui.theme.AppTheme
import net.syravan.soundboard.app.ui.toast.ToastComp
import net.syravan.soundboard.di.DIInitHelper
import net.syravan.soundboard.domain.eventrackers.appstate.AppStateEventTracker
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.modules.navigator.INavigator
import net.syravan.soundboard.domain.modules.platform.IPlatformTools
import net.syravan.soundboard.domain.usecases.dialogs.GetCurrentDialogConfigUseCase
import net.syravan.soundboard.domain.usecases.dialogs.SetDialogResponseUseCase
import net.syravan.soundboard.domain.usecases.initialization.InitLibrariesUseCase
import net.syravan.soundboard.domain.usecases.initialization.IsFirstLaunchUseCase
import net.syravan.soundboard.domain.usecases.initialization.NumberOfSessionsUseCase
import net.syravan.soundboard.domain.usecases.loader.GetCurrentLoaderFlowUseCase
import net.syravan.soundboard.domain.usecases.toast.DispatchToastTapUseCase
import net.syravan.soundboard.domain.usecases.toast.GetCurrentToastFlowUseCase
import net.syravan.soundboard.domain.usecases.syravan.HandleLoginDeeplinkUseCase
import net.syravan.soundboard.domain.usecases.syravan.IsLoginDeeplinkUseCase
import net.syravan.soundboard.domain.usecases.syravan.soundboards.HandleJoinSoundboardUseCase
import net.syravan.soundboard.domain.usecases.syravan.soundboards.IsJoinSoundboardDeeplinkUseCase

import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.unloadKoinModules
import org.koin.core.module.Module
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent

class MainActivity : FragmentActivity() {

    companion object {
        private const val ENABLE_STRICT_MODE_ON_DEBUG = false

        private const val TAG = "MainActivity"
    }

    /**
     * Each `by inject()` field is resolved from Koin on first access, not at construction, which
     * is why onCreate can start Koin before any of them is read.
     */
    private val handleLoginDeeplinkUseCase: HandleLoginDeeplinkUseCase by inject()
    private val isLoginDeeplinkUseCase: IsLoginDeeplinkUseCase by inject()
    private val isJoinSoundboardDeeplinkUseCase: IsJoinSoundboardDeeplinkUseCase by inject()
    private val handleJoinSoundboardUseCase: HandleJoinSoundboardUseCase by inject()
    private val platformTools: IPlatformTools by inject()
    private val appStateEventTracker: AppStateEventTracker by inject()
    private val getCurrentDialogConfigUseCase: GetCurrentDialogConfigUseCase by inject()
    private val setDialogResponseUseCase: SetDialogResponseUseCase by inject()
    private val getCurrentLoaderFlowUseCase: GetCurrentLoaderFlowUseCase by inject()
    private val getCurrentToastFlowUseCase: GetCurrentToastFlowUseCase by inject()
    private val dispatchToastTapUseCase: DispatchToastTapUseCase by inject()
    private val isFirstLaunchUseCase: IsFirstLaunchUseCase by inject()
    private val initLibrariesUseCase: InitLibrariesUseCase by inject()
    private val numberOfSessionsUseCase: NumberOfSessionsUseCase by inject()

    /**
     * Holds the module registered by initDI so onDestroy can unload that exact module; it is null
     * before initDI runs and after onDestroy.
     */
    private var activityModule: Module? = null

    /**
     * Configures the object returned by DIInitHelper.init() with Android logging, this activity as
     * the Android context and a module that binds Application and Activity.
     */
    private fun initDI() {
        DIInitHelper.init().apply {
            androidLogger()
            androidContext(this@MainActivity)
            // Expose the application and this activity to the DI graph
            modules(
                module {
                    // The activity is registered as a single, so the graph keeps this instance
                    // until the activity is destroyed.
                    single<Application> { this@MainActivity.application }
                    single<Activity> { this@MainActivity }
                }.also { activityModule = it }
            )
        }
    }

    private fun initCoilGifDecoder() {
        // Builds an image loader with animated-image support and replaces Coil's default loader,
        // so every later Coil request uses it.
        val imageLoader = ImageLoader.Builder(this)
            .components{
                // API 28 and above decode through the platform ImageDecoder; older devices use
                // Coil's own GIF decoder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    add(ImageDecoderDecoder.Factory())
                } else {
                    add(GifDecoder.Factory())
                }
            }
            .build()
        // Runs on every onCreate, so a recreated activity installs a fresh loader built with the
        // new context.
        Coil.setImageLoader(imageLoader)
    }

    /**
     * Logs disk reads, disk writes and every other detectable thread violation, plus leaked SQLite
     * and closeable objects, without crashing.
     */
    private fun setStrictMode() {
        StrictMode.setThreadPolicy(
            StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectAll()
                .penaltyLog()
                .build()
        )
        StrictMode.setVmPolicy(
            StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()
                .penaltyLog()
                .build()
        )
    }

    override fun onNewIntent(intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // Replacing the stored intent makes later getIntent() calls return this deeplink rather
        // than the launch intent.
        setIntent(intent)
        super.onNewIntent(intent)
        // Routing runs in lifecycleScope, so it is cancelled if the activity is destroyed before
        // it finishes.
        lifecycleScope.launch {
            // An intent without a data URI ends the coroutine with no routing.
            val deeplink = intent.data?.toString() ?: return@launch
            // Checks run in order, so a link that both checks accept is handled as a login link
            // only; anything matching neither falls through to the navigator.
            if (isLoginDeeplinkUseCase(deeplink)) {
                handleLoginDeeplinkUseCase(deeplink)
            } else if (isJoinSoundboardDeeplinkUseCase(deeplink)) {
                handleJoinSoundboardUseCase(deeplink)
            } else {
                // Any other deeplink is routed through the navigator
                KoinJavaComponent.get<INavigator>(INavigator::class.java)
                    .handleDeeplink(deeplink)
            }
        }
    }

    /**
     * Called only when a configuration change does not recreate the activity, such as a handled
     * rotation, so the status bar follows the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateStatusBarVisibility(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        installSplashScreen()
        // Must come before the session and library calls below, since those fields resolve lazily
        // through Koin.
        initDI()
        initCoilGifDecoder()
        // Counts every onCreate, so an activity recreated after a configuration change also adds
        // one session.
        numberOfSessionsUseCase.incrementNumberOfSessions()
        initLibrariesUseCase.initLifecycleDependentLibraries()
        // Edge-to-edge is enabled first, and the explicit bar colors set after it are the ones
        // left in place.
        enableEdgeToEdge()
        setStatusBarColor()
        setNavigationBarColor()
        // Applies the starting orientation, since onConfigurationChanged fires only on later
        // changes.
        updateStatusBarVisibility(resources.configuration)

        setContent {
            AppTheme {

                // imePadding keeps the scaffold content above the soft keyboard.
                Scaffold(
                    modifier = Modifier.imePadding()
                ) {
                    // Nav receives the scaffold's inner padding values.
                    Nav(it)
                }

                // Starts as null, so no dialog shows until the flow emits a config; each new
                // emission recomposes ProcessDialog.
                val dialogState = getCurrentDialogConfigUseCase().collectAsState(initial = null)
                ProcessDialog(dialogState, setDialogResponseUseCase = setDialogResponseUseCase)
                // The loader is composed only while the latest emitted config is non-null.
                getCurrentLoaderFlowUseCase().collectAsState(initial = null).value?.let {
                    LoaderComp(config = it)
                }
                // The toast flow is handed to ToastComp uncollected, and each tap is forwarded to
                // dispatchToastTapUseCase.
                getCurrentToastFlowUseCase().let {
                    ToastComp(it) { dispatchToastTapUseCase() }
                }
            }
        }

    }

    override fun onStart() {
        super.onStart()
        // On first launch no foreground event is sent, but onStop still sends a background event,
        // so that launch records a background event with no foreground event before it.
        if (!isFirstLaunchUseCase()) {
            appStateEventTracker.sendAppForegroundTrackingEvent()
        }
        platformTools.onAppLifecycleStart()
    }

    override fun onStop() {
        super.onStop()
        appStateEventTracker.sendAppBackgroundTrackingEvent()
        platformTools.onAppLifecycleStop()
    }

    override fun onDestroy() {
        activityModule?.let {
            // getOrNull yields null when nothing is registered, and a different activity instance
            // means a newer MainActivity has rebound Activity; in both cases the module stays
            // loaded.
            if (KoinJavaComponent.getOrNull<Activity>(Activity::class.java) === this) {
                unloadKoinModules(it)
            }
        }
        // Cleared in every case so the module reference is not kept past destruction.
        activityModule = null
        super.onDestroy()
    }

    /**
     * Picks the dialog composable that matches the current config's subtype, giving each the same
     * "Dialog" test tag and the response use case to report the user's choice.
     */
    @Composable
    fun ProcessDialog(
        dialogState: State<DialogConfig?>,
        setDialogResponseUseCase: SetDialogResponseUseCase
    ) {
        val modifier = Modifier.testTag("Dialog")
        when (val dialog = dialogState.value) {
            is DialogConfig.Action -> ActionDialog(
                modifier,
                dialog,
                dialogResponseUseCase = setDialogResponseUseCase
            )

            is DialogConfig.Buttons -> ButtonsDialog(
                modifier,
                dialog,
                dialogResponseUseCase = setDialogResponseUseCase
            )

            is DialogConfig.AddSoundToSoundboards -> AddSoundsToSoundboardDialog(
                modifier,
                dialog,
                dialogResponseUseCase = setDialogResponseUseCase
            )

            is DialogConfig.AddVoiceToSoundboard -> AddVoiceToSoundboardDialog(
                modifier,
                dialog,
                dialogResponseUseCase = setDialogResponseUseCase
            )

            is DialogConfig.ControllerManualConnection -> ControllerManualConnectionDialog(
                modifier,
                dialog,
                dialogResponseUseCase = setDialogResponseUseCase
            )

            is DialogConfig.LoginRealtimePromo -> LoginRealtimePromoDialog(
                modifier,
                dialog,
                dialogResponseUseCase = setDialogResponseUseCase
            )

            // With no current config nothing is drawn, which removes any dialog shown before.
            null -> Unit
        }
    }

    private fun setStatusBarColor() {
        window.statusBarColor = resources.getColor(R.color.status_bar, theme)
        val wic = WindowCompat.getInsetsController(window, window.decorView)
        // False selects light status bar icons, drawn over the status_bar color.
        wic.isAppearanceLightStatusBars = false
    }

    private fun setNavigationBarColor() {
        window.navigationBarColor = resources.getColor(R.color.navigation_bar, theme)
    }

    private fun updateStatusBarVisibility(config: Configuration) {
        // Portrait shows the status bar; landscape and undefined orientations hide it.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            platformTools.setStatusBarVisibility(true)
        } else {
            platformTools.setStatusBarVisibility(false)
        }
    }

}
