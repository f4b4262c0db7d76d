/*
 * Starts a fresh AppGraph on reset LocalServers and signs USER in before each test, so every test
 * begins with no custom boards. Boards are created with CreateCustomSoundboardUseCase and read
 * back through the repository's resource list. One test checks that a created board returns with
 * its name, description, ownership and edit/delete rights. The other checks that the fourth board
 * for this free user raises FreeUserLimitException and leaves the list as it was.
 */
package net.syravan.soundboard.data.syravan

import kotlinx.coroutines.runBlocking
import net.syravan.localservers.LocalServers
import net.syravan.soundboard.di.AppGraph
import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.modules.ISyravanAPIRepository
import net.syravan.soundboard.domain.usecases.syravan.HandleLoginDeeplinkUseCase
import net.syravan.soundboard.domain.usecases.syravan.soundboards.CreateCustomSoundboardUseCase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.robolectric.RobolectricTestRunner

/** The signed-in user's custom soundboards against the content server stand-in, through the app's graph. */
@RunWith(RobolectricTestRunner::class)
class CustomSoundboardsTest {

    private lateinit var koin: Koin
    private lateinit var create: CreateCustomSoundboardUseCase
    private lateinit var repository: ISyravanAPIRepository

    @Before
    fun setUp() {
        LocalServers.start()
        LocalServers.reset()
        koin = AppGraph.start()
        create = koin.get()
        repository = koin.get()
        runBlocking { assertTrue(koin.get<HandleLoginDeeplinkUseCase>()(LocalServers.loginDeeplink(USER))) }
    }

    @After
    fun tearDown() = AppGraph.stop()

    /**
     * Only Custom boards are kept, so built-in collections in the resource list don't change the
     * counts.
     */
    private fun customBoards() = runBlocking { repository.getAllResources("1.0.0", USER) }.filter { it.type == VMSoundboard.Type.Custom }

    @Test
    fun createdSoundboardComesBackInResources() {
        val created = runBlocking { create("Road trip", "Sounds for the car") }

        val listed = customBoards().single()
        assertEquals(created.id, listed.id)
        assertEquals("Road trip", listed.name)
        assertEquals("Sounds for the car", listed.description)
        assertTrue(listed.isOwned && listed.capabilities.canEditName && listed.capabilities.canBeDeleted)
    }

    @Test
    fun freeUserLimitIsFreeUserLimitException() {
        // Ids are kept in creation order for the comparison below.
        val boards = (1..3).map { runBlocking { create("Board $it", "") }.id }

        assertThrows(HttpApiException.SyravanAPIException.FreeUserLimitException::class.java) {
            runBlocking { create("One too many", "") }
        }
        // The refused call adds nothing, and the list comes back in creation order.
        assertEquals(boards, customBoards().map { it.id })
    }

    companion object {
        const val USER = "boardowner"
    }
}
