package net.syravan.soundboard.app.ui.screens

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import net.syravan.localservers.LocalServers
import net.syravan.soundboard.app.ui.navigation.NavigationRootComp
import net.syravan.soundboard.di.AppGraph
import net.syravan.soundboard.domain.models.common.AudioFormat
import net.syravan.soundboard.domain.modules.navigator.INavigator
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.domain.modules.navigator.NavigationRoute
import net.syravan.soundboard.framework.navigator.TestNavHost
import net.syravan.soundboard.domain.usecases.mediaplayer.MultipleInputPlayerUseCase
import net.syravan.soundboard.domain.usecases.initialization.InitLibrariesUseCase
import net.syravan.soundboard.domain.usecases.media.ConvertAudioFileToOGG
import net.syravan.soundboard.domain.usecases.syravan.soundboards.AddSoundToSoundboardUseCase
import net.syravan.soundboard.domain.utils.generateWavHeader
import okio.Path.Companion.toOkioPath
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runners.model.Statement
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Screens as the app opens them, behind the refused SDK licence check: the app's Koin graph (as
 * MainActivity starts it, with the activity and application singles), then the start-up steps of
 * the initial loading view model — the non-lifecycle libraries (which stop at the refused uSDK
 * init, after the ones before it ran), the repositories (grid manager load) and the setup steps.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppScreenTest {

    protected val app: Application = ApplicationProvider.getApplicationContext()
    protected val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
                // The graph outlives the activity, so its view models stop while it still stands.
                try { base.evaluate() } finally {
                    // As the main screen does when it goes, so that no sound plays on into the next test.
                    runCatching { runBlocking { get<MultipleInputPlayerUseCase>().stopAllPlayers() } }
                    AppGraph.stop()
                }
            }
        }
    }).around(compose)

    protected inline fun <reified T : Any> get(): T = KoinPlatform.getKoin().get()

    @Before
    fun startApp() {
        LocalServers.start()
        LocalServers.reset()
        AppGraph.start(compose.activity)
        val init = get<InitLibrariesUseCase>()
        compose.runOnUiThread { init.initLifecycleDependentLibraries() }
        // Off the main thread, which the waits below keep running (start-up steps post to it).
        val started = CoroutineScope(Dispatchers.Default).async {
            withTimeout(60_000) {
                init.initNonLifecycleDependentLibraries() // false: the uSDK licence is refused
                init.initRepositories() && init.setUpDomainManagers()
            }
        }
        waitFor("start-up", 60_000) { started.isCompleted }
        check(runBlocking { started.await() }) { "repositories or domain managers did not start" }
    }

    protected fun show(content: @Composable () -> Unit) = compose.setContent(content)

    /** The app's navigation root with an empty start screen and [screens]. */
    protected fun showNav(screens: Map<NavigationRoute<*>, @Composable (NavigationRequest<*>) -> Unit>) {
        val start: @Composable (NavigationRequest<*>) -> Unit = {}
        show { NavigationRootComp(associations = mapOf(INavigator.ROOT_REQUEST.route to start) + screens) }
        compose.waitForIdle()
    }

    /** Sounds of one second of silence, converted to Ogg and added to the board under [names], as the app adds a recorded sound. */
    protected fun addSilentSounds(boardId: String, vararg names: String) = runBlocking {
        val wav = File(app.cacheDir, "silence.wav").apply { writeBytes(generateWavHeader(48000, 1, AudioFormat.SHORT16, 48000) + ByteArray(96000)) }
        val ogg = File(app.cacheDir, "silence.ogg")
        assertTrue(get<ConvertAudioFileToOGG>()(wav.toOkioPath(), ogg.toOkioPath()))
        names.forEach { assertTrue(get<AddSoundToSoundboardUseCase>()(it, "", boardId, ogg.toOkioPath()).isNotEmpty()) }
    }

    protected fun waitForText(text: String) =
        waitFor("\"$text\" on screen") { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Runs the main looper (its clock too, for delayed posts) until the condition holds. */
    protected fun waitFor(what: String, timeoutMs: Long = 30_000, condition: () -> Boolean) {
        TestNavHost.waitFor(what, timeoutMs, condition)
        compose.waitForIdle()
    }
}
