/*
 * Runs ISessionRepository from a fresh AppGraph against reset LocalServers; each test starts from
 * the signed-out state that start-up init gives with nothing stored. Signing in goes through the
 * login deeplink use case. The tests check the user id and licence read from the access token.
 * They cover refresh of an expired access token, both at start-up init and inside a data call,
 * with the new pair persisted. They also cover sign-out with everything cleared when the server
 * rejects both tokens, and refusal of a missing token pair or a payload with no subject.
 */
package net.syravan.soundboard.data.session

import java.util.Base64
import kotlinx.coroutines.runBlocking
import net.syravan.localservers.LocalServers
import net.syravan.soundboard.di.AppGraph
import net.syravan.soundboard.domain.models.common.VMLicenseType
import net.syravan.soundboard.domain.models.syravan.SyravanAPITokens
import net.syravan.soundboard.domain.modules.ISessionRepository
import net.syravan.soundboard.domain.modules.RefreshSessionException
import net.syravan.soundboard.domain.usecases.session.InitSessionRepositoryUseCase
import net.syravan.soundboard.domain.usecases.syravan.HandleLoginDeeplinkUseCase
import net.syravan.soundboard.domain.usecases.syravan.soundboards.CreateCustomSoundboardUseCase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.robolectric.RobolectricTestRunner

/** Login, the access token's payload and the refresh on 401, through the app's graph and AuthClient. */
@RunWith(RobolectricTestRunner::class)
class SessionRepositoryTest {

    private lateinit var koin: Koin
    private lateinit var sessions: ISessionRepository

    @Before
    fun setUp() {
        LocalServers.start()
        LocalServers.reset()
        koin = AppGraph.start()
        sessions = koin.get()
        // As at start-up: nothing stored yet, so the use case leaves the user signed out.
        assertTrue(runBlocking { koin.get<InitSessionRepositoryUseCase>()() })
    }

    @After
    fun tearDown() = AppGraph.stop()

    /**
     * Returns the session the login set; the !! fails the test if none was set.
     */
    private fun login(user: String) = runBlocking {
        assertTrue(koin.get<HandleLoginDeeplinkUseCase>()(LocalServers.loginDeeplink(user)))
        sessions.session.value!!
    }

    @Test
    fun loginReadsUserIdFromAccessTokenAndStoresTokens() {
        val session = login("ana")

        assertEquals("ana", session.user.userId)
        assertEquals(VMLicenseType.Free, session.user.license)
        assertEquals(session.tokens, sessions.tokens.value)
        assertEquals(session.tokens, sessions.tokensFromPersistence)
    }

    @Test
    fun expiredAccessTokenIsRefreshedAtStartAndNewPairStored() {
        val first = login("bob")
        // The server now refuses bob's access token, so the next authenticated use has to refresh.
        LocalServers.expireAccessTokens("bob")

        // Start-up init with stored but expired tokens must refresh and still report success.
        assertTrue(runBlocking { koin.get<InitSessionRepositoryUseCase>()() })

        val refreshed = sessions.session.value!!
        assertEquals("bob", refreshed.user.userId)
        assertNotEquals(first.tokens.accessToken, refreshed.tokens.accessToken)
        assertNotEquals(first.tokens.refreshToken, refreshed.tokens.refreshToken)
        assertEquals(refreshed.tokens, sessions.tokensFromPersistence)
    }

    @Test
    fun expiredAccessTokenIsRefreshedDuringADataCall() {
        val first = login("cid")
        LocalServers.expireAccessTokens("cid")

        // This call is the first to use the expired token, so the changed pair below can only come
        // from a refresh during it.
        runBlocking { koin.get<CreateCustomSoundboardUseCase>()("After expiry", "") }

        assertNotEquals(first.tokens.accessToken, sessions.tokens.value!!.accessToken)
        assertNotEquals(first.tokens.refreshToken, sessions.tokens.value!!.refreshToken)
        // Stored too: the old refresh token is spent, and the next start reads the stored pair.
        assertEquals(sessions.tokens.value, sessions.tokensFromPersistence)
    }

    @Test
    fun rejectedTokensSignTheUserOut() {
        login("dan")
        // The server forgets every token: the access token gets 401 and the refresh token 400.
        LocalServers.reset()

        // Init still returns true; rejection ends in sign-out rather than an error.
        assertTrue(runBlocking { koin.get<InitSessionRepositoryUseCase>()() })

        assertNull(sessions.session.value)
        assertNull(sessions.tokens.value)
        assertNull(sessions.tokensFromPersistence)
    }

    @Test
    fun tokensWithoutSubjectOrStoredTokensAreRefused() {
        // Before any login nothing is stored, so refresh has no tokens to use.
        assertThrows(RefreshSessionException.NoTokens::class.java) { runBlocking { sessions.refreshSession() } }

        val session = login("eve")
        // A Base64url payload without padding whose JSON has an audience but no subject, wrapped
        // as h.payload.s so it splits like a three-part token.
        val payload = Base64.getUrlEncoder().withoutPadding().encodeToString("""{"aud":"soundboard"}""".toByteArray())
        assertThrows(RefreshSessionException.NoTokens::class.java) {
            runBlocking { sessions.updateTokens(SyravanAPITokens("h.$payload.s", "r")) }
        }
        // The failed update leaves the earlier tokens and session in place.
        assertEquals(session.tokens, sessions.tokens.value)
        assertEquals(session, sessions.session.value)
    }

}
