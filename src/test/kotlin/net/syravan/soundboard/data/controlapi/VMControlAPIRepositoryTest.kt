/*
 * Runs IVMControlAPIRepository as the Koin graph from AppGraph builds it, against the desktop
 * server from LocalServers. Setup resets the servers and starts a fresh graph; teardown closes the
 * repository and stops the graph. One test connects and initialises, then checks the state filled
 * from the desktop's replies. It also toggles the mic mute, plays a sound through the play use
 * case, and checks that close clears the state. The other test checks port validation, the force
 * flag of initProtocol and refusal of a second connect.
 */
package net.syravan.soundboard.data.controlapi

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import net.syravan.localservers.LocalServers
import net.syravan.soundboard.di.AppGraph
import net.syravan.soundboard.domain.models.common.VMLicenseType
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIConnectionState
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIException
import net.syravan.soundboard.domain.models.controlapi.connection.VMControlAPIConnectionParameters
import net.syravan.soundboard.domain.modules.IVMControlAPIRepository
import net.syravan.soundboard.domain.modules.network.InterfaceAddress
import net.syravan.soundboard.domain.usecases.controlapi.request.VMControlAPIRequestPlaySoundUseCase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.robolectric.RobolectricTestRunner

/** The desktop link as the app wires it: the repository over the websocket datasource, against the desktop stand-in. */
@RunWith(RobolectricTestRunner::class)
class VMControlAPIRepositoryTest {

    private val params = VMControlAPIConnectionParameters("ws", InterfaceAddress("127.0.0.1", 24), LocalServers.DESKTOP_PORT, "v1/")
    private lateinit var koin: Koin
    private lateinit var desktop: IVMControlAPIRepository

    @Before
    fun setUp() {
        LocalServers.start()
        LocalServers.reset()
        koin = AppGraph.start()
        desktop = koin.get()
    }

    @After
    fun tearDown() {
        // A failing close is swallowed so AppGraph.stop still runs and the next test gets a new
        // graph.
        runBlocking { runCatching { desktop.close() } }
        AppGraph.stop()
    }

    @Test
    fun initLoadsDesktopStateAndPlayReachesDesktop() = runBlocking<Unit> {
        // One 30-second limit bounds the whole sequence, since every first { } below suspends
        // until its condition holds.
        withTimeout(30_000) {
            desktop.connect(params)
            assertTrue(desktop.initProtocol(false))
            assertTrue(desktop.dataInitialized.value)
            // Replies reach the repository's state through its callbacks.
            val voices = desktop.voicesList.first { it.isNotEmpty() }
            assertEquals("clean", voices.first().id)
            assertEquals(setOf("clean", "robot", "baby", "alien", "custom-1"), voices.map { it.id }.toSet())
            assertEquals(listOf("db-1", "db-2"), desktop.soundboardsList.first { it.isNotEmpty() }.map { it.id })
            assertEquals(VMLicenseType.Free, desktop.license.first { it != null })
            // Suspends until the voice changer is reported on.
            desktop.voiceChanger.first { it }
            assertEquals("clean", desktop.selectedVoice.first { it != null }!!.id)
            assertFalse(desktop.hearMyself.value || desktop.muteMic.value || desktop.backgroundEffect.value || desktop.muteSoundsForMe.value)

            // A toggle round trip through the repository.
            desktop.toggleMuteMicStateAsync()
            desktop.muteMic.first { it }

            // The first sound of board db-1, the first board listed above.
            val airhorn = desktop.soundboardsList.value.first().sounds.first()
            assertTrue(koin.get<VMControlAPIRequestPlaySoundUseCase>()(airhorn))
            // The desktop may record the play after the use case returns, so this polls every 50
            // ms inside the outer timeout.
            while (LocalServers.desktopPlaying().isEmpty()) delay(50)
            // Exactly one play, recorded as the action name and the sound's id.
            assertEquals(listOf("playMeme:${airhorn.id}"), LocalServers.desktopPlaying())

            // Closing forgets what was loaded.
            desktop.close()
            assertEquals(VMControlAPIConnectionState.Disconnected, desktop.connectionState.first { it == VMControlAPIConnectionState.Disconnected })
            assertFalse(desktop.dataInitialized.value)
            assertTrue(desktop.voicesList.value.isEmpty() && desktop.soundboardsList.value.isEmpty())
            assertEquals(null, desktop.license.value)
        }
    }

    @Test
    fun connectAndInitRefuseWhatTheyCannotDo() = runBlocking<Unit> {
        withTimeout(30_000) {
            // Port 0 raises InvalidPort.
            assertThrows(VMControlAPIException.ConnectException.InvalidPort::class.java) {
                runBlocking { desktop.connect(params.copy(port = 0)) }
            }
            // The refused attempt closes the link again.
            desktop.connectionState.first { it == VMControlAPIConnectionState.Disconnected }

            desktop.connect(params)
            assertTrue(desktop.initProtocol(false))
            // Already initialised: nothing is asked again unless forced.
            assertFalse(desktop.initProtocol(false))
            assertTrue(desktop.initProtocol(true))
            // A second connect on a live link raises InvalidConnectionState.
            assertThrows(VMControlAPIException.ConnectException.InvalidConnectionState::class.java) {
                runBlocking { desktop.connect(params) }
            }
        }
    }

}
