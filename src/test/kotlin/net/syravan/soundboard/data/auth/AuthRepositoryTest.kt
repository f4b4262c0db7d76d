/*
 * Calls AuthRepository directly, with LocalServers started and reset before each test so no token
 * from an earlier test is known. A user's login code must give a token pair whose refresh token
 * gives a wholly new pair. An empty code and an unknown refresh token must each raise
 * LoginException.Unauthorized.
 */
package net.syravan.soundboard.data.auth

import kotlinx.coroutines.runBlocking
import net.syravan.localservers.LocalServers
import net.syravan.soundboard.domain.models.syravan.exceptions.LoginException
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The login's token exchange (authorization code, then refresh token) against the account server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AuthRepositoryTest {

    private val auth = AuthRepository()

    @Before
    fun setUp() {
        LocalServers.start()
        LocalServers.reset()
    }

    @Test
    fun codeAndRefreshTokenGiveNewPairs() = runBlocking {
        val tokens = auth.obtainTokensByCode(LocalServers.loginCode("ana"))
        val refreshed = auth.obtainTokensByRefreshToken(tokens.refreshToken)

        assertNotEquals(tokens.accessToken, refreshed.accessToken)
        assertNotEquals(tokens.refreshToken, refreshed.refreshToken)
    }

    @Test
    fun rejectedCodeOrRefreshTokenIsUnauthorized() {
        // assertThrows takes a plain lambda, so each suspending call gets its own runBlocking.
        assertThrows(LoginException.Unauthorized::class.java) { runBlocking { auth.obtainTokensByCode("") } }
        assertThrows(LoginException.Unauthorized::class.java) { runBlocking { auth.obtainTokensByRefreshToken("unknown") } }
    }
}
