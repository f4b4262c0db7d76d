/*
 * Drives VMControlAPIDatasource over a KtorWebsocketConnection against the desktop server from
 * LocalServers, which is reset before each test. One test checks how parameters turn into a URI,
 * and that a refused connection raises CannotConnect and leaves the state Disconnected. The other
 * connects and sends request/reply calls. It records unsolicited messages through a reflection
 * proxy for the callbacks interface, and after close expects requests to raise
 * InvalidConnectionState.
 */
package net.syravan.soundboard.data.controlapi

import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import net.syravan.localservers.LocalServers
import net.syravan.soundboard.data.controlapi.datasource.VMControlAPIDatasource
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseGetUserLicense
import net.syravan.soundboard.data.controlapi.models.api.responses.VMControlAPIDataResponseToggleSetting
import net.syravan.soundboard.data.controlapi.models.license.VMControlAPIDataLicenseType
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIConnectionState
import net.syravan.soundboard.domain.models.controlapi.common.VMControlAPIException
import net.syravan.soundboard.domain.models.controlapi.connection.VMControlAPIConnectionParameters
import net.syravan.soundboard.domain.models.controlapi.connection.toUriString
import net.syravan.soundboard.domain.modules.controlapi.IVMControlAPIDatasourceCallbacks
import net.syravan.soundboard.domain.modules.network.InterfaceAddress
import net.syravan.soundboard.framework.websocket.KtorWebsocketConnection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The desktop control protocol over the app's websocket connection, against the desktop stand-in. */
@RunWith(RobolectricTestRunner::class)
class VMControlAPIDatasourceTest {

    /**
     * Both tests start from these parameters and change single fields with copy.
     */
    private val params = VMControlAPIConnectionParameters("ws", InterfaceAddress("127.0.0.1", 24), LocalServers.DESKTOP_PORT, "v1/")

    @Before
    fun setUp() {
        LocalServers.start()
        LocalServers.reset()
    }

    @Test
    fun connectGoesToParametersUriAndReportsRefusal() = runBlocking<Unit> {
        // The path gets its leading slash; the address, not the host name, goes into the URI.
        assertEquals(LocalServers.DESKTOP_URL, params.copy(hostname = "desktop").toUriString())

        val datasource = VMControlAPIDatasource(KtorWebsocketConnection())
        assertThrows(VMControlAPIException.ConnectException.CannotConnect::class.java) {
            // Port 1 must be refused, so connect has to fail with CannotConnect; withTimeout stops
            // a hanging attempt from stalling the test.
            runBlocking { withTimeout(30_000) { datasource.connect(params.copy(port = 1).toUriString()) } }
        }
        // A failed attempt must leave the datasource Disconnected, not half connected.
        assertEquals(VMControlAPIConnectionState.Disconnected, datasource.connectionState.value)
    }

    @Test
    fun repliesMatchRequestsAndAsyncAnswersReachCallbacks() = runBlocking<Unit> {
        // Blocking queues let the callbacks add messages while the test polls them with a timeout.
        val licences = LinkedBlockingQueue<VMControlAPIDataLicenseType>()
        val voiceChanger = LinkedBlockingQueue<Boolean>()
        val datasource = VMControlAPIDatasource(KtorWebsocketConnection())
        // The proxy queues the payloads of the two message kinds under test, ignores every other
        // method, and returns null from each call.
        datasource.setCallbacks(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IVMControlAPIDatasourceCallbacks::class.java)) { _, method, args ->
            if (method.name == "onGetUserLicenseMessage") licences.add((args[0] as VMControlAPIDataResponseGetUserLicense).payload.licenseType)
            if (method.name == "onGetVoiceChangerStatusMessage") voiceChanger.add((args[0] as VMControlAPIDataResponseToggleSetting).payload.value)
            null
        } as IVMControlAPIDatasourceCallbacks)

        datasource.connect(params.toUriString())
        // connect returns once the link is up, so the state is already Connected here.
        assertEquals(VMControlAPIConnectionState.Connected, datasource.connectionState.value)

        val registered = datasource.registerClient("soundboard-test")
        assertEquals(200, registered.payload.status.code)
        val licence = datasource.getUserLicense()
        assertEquals(VMControlAPIDataLicenseType.Free, licence.payload.licenseType)
        // Each request carries its own id, which is how a reply is matched to the request waiting
        // for it.
        assertNotEquals(registered.id, licence.id)
        // A reply taken by its request is not passed on to the callbacks.
        assertTrue(licences.isEmpty())

        // An async toggle is answered by a message that goes through its action type's handler.
        datasource.toggleVoiceChangerAsync()
        // poll returns null after ten seconds without a message, so a missing reply fails the
        // assertion instead of hanging.
        assertEquals(false, voiceChanger.poll(10, TimeUnit.SECONDS))

        datasource.close()
        assertEquals(VMControlAPIConnectionState.Disconnected, datasource.connectionState.value)
        assertThrows(VMControlAPIException.ConnectException.InvalidConnectionState::class.java) {
            runBlocking { datasource.getUserLicense() }
        }
    }
}
