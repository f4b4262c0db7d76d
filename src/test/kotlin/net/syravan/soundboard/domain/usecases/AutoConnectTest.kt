/*
 * Tests VMControlAPIAutoConnectUseCase with connection parameters stored through the app's own use
 * case. Setup starts LocalServers and the graph, switches Wi-Fi on, and then resolves the use
 * case. Each case calls enableAutoConnect under a 30-second timeout and checks its boolean result,
 * autoConnectState and connectionState. Teardown disables auto-connect before the graph is
 * stopped.
 */
package net.syravan.soundboard.domain.usecases

import android.content.Context
import android.net.wifi.WifiManager
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import net.syravan.localservers.DesktopCompanion
import net.syravan.localservers.LocalServers
import net.syravan.soundboard.di.AppGraph
import net.syravan.soundboard.domain.models.controlapi.connection.VMControlAPIConnectionParameters
import net.syravan.soundboard.domain.modules.network.INetworkManager
import net.syravan.soundboard.domain.modules.network.InterfaceAddress
import net.syravan.soundboard.domain.usecases.controlapi.connection.VMControlAPIAutoConnectUseCase
import net.syravan.soundboard.domain.usecases.controlapi.connection.VMControlAPIAutoConnectUseCase.AutoConnectState
import net.syravan.soundboard.domain.usecases.controlapi.connection.VMControlAPIAutoConnectUseCase.ConnectionState
import net.syravan.soundboard.domain.usecases.controlapi.parameters.VMControlAPIStoredParametersUseCase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.robolectric.RobolectricTestRunner

/**
 * Auto-connect to the desktop with the stored connection parameters. Its network-match step only
 * accepts a desktop address on the subnet of one of the device's non-loopback IPv4 interfaces (the
 * JVM's real ones under Robolectric), so the connected case runs a desktop stand-in on this
 * machine's own address as the app lists it; the shared stand-in on 127.0.0.1 is what a desktop on
 * another network looks like.
 */
@RunWith(RobolectricTestRunner::class)
class AutoConnectTest {

    private lateinit var koin: Koin
    private lateinit var autoConnect: VMControlAPIAutoConnectUseCase

    @Before
    fun setUp() {
        LocalServers.start()
        koin = AppGraph.start()
        // Every test starts with Wi-Fi on; failedAttemptsReportTheirStep turns it off only for its
        // last check.
        wifi(true)
        autoConnect = koin.get()
    }

    @After
    fun tearDown() {
        runBlocking { autoConnect.disableAutoConnect() }
        AppGraph.stop()
    }

    private fun wifi(on: Boolean) {
        // Setting isWifiEnabled is deprecated on newer API levels, hence the suppression; under
        // Robolectric it sets the shadowed Wi-Fi state.
        @Suppress("DEPRECATION")
        (ApplicationProvider.getApplicationContext<Context>().getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled = on
    }

    /**
     * Stores scheme "ws", the given address with its prefix length, the port, and path "v1/".
     */
    private fun store(address: InterfaceAddress, port: Int) =
        koin.get<VMControlAPIStoredParametersUseCase>().set(VMControlAPIConnectionParameters("ws", address, port, "v1/"))

    /**
     * A failed attempt must return false, leave the given error as the auto-connect state, and
     * leave the connection Disconnected.
     */
    private fun failsWith(error: AutoConnectState.Error) = runBlocking {
        assertFalse(withTimeout(30_000) { autoConnect.enableAutoConnect() })
        assertEquals(error, autoConnect.autoConnectState.value)
        assertEquals(ConnectionState.Disconnected, autoConnect.connectionState.value)
    }

    @Test
    fun connectsToTheDesktopOnItsNetworkAndReportsItsLoss() = runBlocking {
        // The first address the app's network manager lists gives the desktop a host on one of the
        // device's own subnets.
        val own = koin.get<INetworkManager>().listAllIPAddresses().first()
        // One above DESKTOP_PORT so it does not collide with the shared desktop that LocalServers
        // runs.
        val desktop = DesktopCompanion(own.ipAddress, LocalServers.DESKTOP_PORT + 1).apply { start() }
        try {
            store(own, desktop.port)
            assertTrue(withTimeout(30_000) { autoConnect.enableAutoConnect() })
            assertEquals(AutoConnectState.Enabled, autoConnect.autoConnectState.value)
            assertEquals(ConnectionState.Connected, autoConnect.connectionState.value)

            desktop.stop()
            // first() suspends until the state flow reports ConnectionError after the desktop goes
            // away.
            withTimeout(30_000) { autoConnect.autoConnectState.first { it == AutoConnectState.Error.ConnectionError } }
            assertEquals(ConnectionState.Disconnected, autoConnect.connectionState.value)
        } finally {
            // Also runs when an assertion fails before the explicit stop above.
            desktop.stop()
        }
    }

    @Test
    fun withoutStoredParametersItFails() = failsWith(AutoConnectState.Error.UnknownError)

    @Test
    fun failedAttemptsReportTheirStep() {
        // The loopback desktop (ws://127.0.0.1:59129/v1/) is on no network the device is on.
        store(InterfaceAddress(LocalServers.DESKTOP_HOST, 8), LocalServers.DESKTOP_PORT)
        // The prefix length is 8, so the subnet match uses only the first octet of the loopback
        // address.
        failsWith(AutoConnectState.Error.NetworkMismatch)

        wifi(false)
        // With the same stored parameters, Wi-Fi off changes the reported error from
        // NetworkMismatch to WifiOff, so the Wi-Fi step is reported first.
        failsWith(AutoConnectState.Error.WifiOff)
    }
}
