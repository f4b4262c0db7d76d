package net.syravan.soundboard.domain.usecases

import android.app.Activity
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.time.Duration.Companion.seconds
import net.syravan.localservers.LocalServers
import net.syravan.soundboard.di.AppGraph
import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.models.common.VMLicenseType
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.modules.ISessionRepository
import net.syravan.soundboard.domain.usecases.featureflags.InitFeatureFlagsUseCase
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerMode
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerUseCase
import net.syravan.soundboard.domain.usecases.initialization.InitLibrariesUseCase
import net.syravan.soundboard.domain.usecases.session.LoginFlowUseCase
import net.syravan.soundboard.domain.usecases.syravan.HandleLoginDeeplinkUseCase
import net.syravan.soundboard.domain.usecases.syravan.IsLoginDeeplinkUseCase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The grid the app builds at start-up from the local static content, and how a login deeplink turns it into the user's grid. */
@RunWith(RobolectricTestRunner::class)
class GridAndLoginTest {

    private lateinit var koin: Koin

    @Before
    fun setUp() = runBlocking {
        LocalServers.start()
        LocalServers.reset()
        koin = AppGraph.start()
        // The start-up steps the grid rests on, as the app runs them (feature flags, then the repositories and the grid).
        assertTrue(koin.get<InitFeatureFlagsUseCase>()())
        assertTrue(withTimeout(60_000) { koin.get<InitLibrariesUseCase>().initRepositories() })
    }

    @After
    fun tearDown() = AppGraph.stop()

    private val grid get() = koin.get<GridManagerUseCase>()

    /** Enabled voices before disabled ones (the Free licence rule). */
    private fun assertEnabledFirst(voices: List<VMVoice>) {
        val flags = voices.map { it.attributes.enabled }
        assertEquals(voices.map { it.name }.toString(), flags.sortedByDescending { it }, flags)
    }

    @Test
    fun startUpLoadsStaticContentInOrder() {
        val state = grid.state.value
        assertEquals(GridManagerMode.PREPARE, state.mode)
        assertEquals(VMLicenseType.Free, state.license)
        // Boards by their order in the content file; sounds in file order, the catalogue ones after the inline ones.
        val boards = state.soundboards!!
        assertEquals(listOf("static-board-1", "static-board-2", "trending"), boards.map { it.id })
        assertTrue(boards.all { it.type == VMSoundboard.Type.Static })
        val classics = boards[0].sounds.map { it.id }
        val inline = classics.takeWhile { it.startsWith("static-sound-") }
        assertEquals(inline.indices.map { "static-sound-${it + 1}" }, inline)
        assertEquals(inline.size + 1, classics.size)
        assertEquals("static-sound-2", boards[1].sounds.first().id)
        assertTrue(boards[1].sounds.size > 1)
        // Without a session: the app's Clean voice, then the static voices; a board is selected.
        assertEquals(listOf("clean", "static-voice-1"), grid.allVoices.value.map { it.id })
        assertEquals("static-board-1", state.selectedSoundboard?.id)
        assertNull(koin.get<ISessionRepository>().session.value)
    }

    @Test
    fun loginDeeplinkSetsSessionAndReloadsGridWithUserContent() = runBlocking {
        val loginFlow = koin.get<LoginFlowUseCase>()
        assertFalse(loginFlow.isLoggedIn())
        // The flow opens the login web and waits; the web page answers with the login deeplink.
        val login = async { loginFlow.login(timeout = 30.seconds, showDialogs = false) }
        assertTrue(koin.get<HandleLoginDeeplinkUseCase>()(LocalServers.loginDeeplink("grid-user")))
        assertTrue(withTimeout(30_000) { login.await() })
        assertEquals(VMBuildConfig.ENVIRONMENT.webLoginUrl, shadowOf(koin.get<Activity>()).nextStartedActivity?.dataString)

        val session = koin.get<ISessionRepository>().session.value!!
        assertEquals("grid-user", session.user.userId)
        assertEquals(VMLicenseType.Free, session.user.license)
        assertTrue(loginFlow.isLoggedIn())

        // The grid reloads on the session change: static boards first, then the user's boards.
        val state = withTimeout(30_000) {
            grid.state.first { s -> s.soundboards.orEmpty().any { it.type != VMSoundboard.Type.Static } }
        }
        val types = state.soundboards!!.map { it.type }
        assertEquals(VMSoundboard.Type.Static, types.first())
        assertEquals(types.sortedBy { listOf(VMSoundboard.Type.Static, VMSoundboard.Type.DynamicGenerated, VMSoundboard.Type.Custom, VMSoundboard.Type.Collection).indexOf(it) }, types)
        // With a session the voices come from the user's content only, enabled ones first (Free).
        val voices = grid.allVoices.value
        assertTrue(voices.isNotEmpty())
        assertTrue(voices.none { it.id == "clean" || it.id == "static-voice-1" })
        assertEnabledFirst(voices)
        state.soundboards!!.forEach { assertEnabledFirst(it.voices) }
    }

    @Test
    fun loginDeeplinkRule() {
        val isLogin = koin.get<IsLoginDeeplinkUseCase>()
        val link = LocalServers.loginDeeplink()
        assertTrue(isLogin(link))
        assertFalse(isLogin(link.replace("://login", "://join")))
        assertFalse(isLogin("https://localhost/login?code=x"))
        // A link without a code logs nobody in.
        runBlocking { assertFalse(koin.get<HandleLoginDeeplinkUseCase>()(link.substringBefore('?') + "?isNew=false")) }
        assertNull(koin.get<ISessionRepository>().session.value)
    }
}
