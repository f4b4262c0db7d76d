/*
 * Checks SearchSoundsUseCase paging and filters against the local catalogue. Each test starts
 * LocalServers, then a fresh graph, and takes the use case from it. The paging test compares two
 * consecutive pages of 60. The filter test compares one 200-sized page under default filtering,
 * with explicit sounds allowed, and with the speech option.
 */
package net.syravan.soundboard.data.tuna

import kotlinx.coroutines.runBlocking
import net.syravan.localservers.LocalServers
import net.syravan.soundboard.di.AppGraph
import net.syravan.soundboard.domain.usecases.tuna.SearchSoundsUseCase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Community sounds search through the app's tuna repository, against the catalogue stand-in. */
@RunWith(RobolectricTestRunner::class)
class CommunitySoundsSearchTest {

    private lateinit var search: SearchSoundsUseCase

    @Before
    fun setUp() {
        LocalServers.start()
        search = AppGraph.start().get()
    }

    @After
    fun tearDown() = AppGraph.stop()

    @Test
    fun secondPageFollowsTheFirst() = runBlocking {
        val first = search(size = 60, page = 1)
        val second = search(size = 60, page = 2)

        assertEquals(listOf(1, 2), listOf(first.page, second.page))
        assertEquals(60, first.sounds.size)
        assertEquals(first.total, second.total)
        // Consecutive pages must not overlap: no sound id appears on both.
        assertTrue(first.sounds.map { it.id }.intersect(second.sounds.map { it.id }.toSet()).isEmpty())
        // lastPage must be total divided by 60, rounded up; for example a total of 130 gives (130
        // + 59) / 60 = 3.
        assertEquals(first.lastPage, (first.total + 59) / 60)
    }

    @Test
    fun explicitSoundsAreLeftOutByDefaultAndSpeechOnlyWhenAsked() = runBlocking {
        val filtered = search(size = 200, page = 1)
        val all = search(size = 200, page = 1, filterExplicit = false)
        val speech = search(size = 200, page = 1, filterExplicit = false, speech = true)

        assertTrue(filtered.sounds.none { it.explicit })
        assertTrue(all.sounds.any { it.explicit })
        // The default filter must lower the total by exactly the explicit sounds counted on this
        // one 200-sized page.
        assertEquals(all.total, filtered.total + all.sounds.count { it.explicit })
        assertTrue(speech.sounds.isNotEmpty() && speech.sounds.all { it.category == "speech" })
        assertTrue(speech.total < all.total)
    }
}
