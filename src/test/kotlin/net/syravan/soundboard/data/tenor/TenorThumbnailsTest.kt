/*
 * Checks the GIF thumbnail use cases against the local servers, which each test starts before a
 * fresh Koin graph so the app's repository reaches them. Search must return the matching titles
 * with preview URLs under the local base URL. Random trending must return a subset of the full
 * trending list, with distinct ids.
 */
package net.syravan.soundboard.data.tenor

import kotlinx.coroutines.runBlocking
import net.syravan.localservers.LocalServers
import net.syravan.soundboard.di.AppGraph
import net.syravan.soundboard.domain.usecases.tenor.GetThumbnailsUseCase
import net.syravan.soundboard.domain.usecases.tenor.GetTrendingThumbnailsUseCase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.robolectric.RobolectricTestRunner

/** GIF thumbnails through the app's TenorAPIRepository, from https://tenor.googleapis.com (the local HTTPS stand-in). */
@RunWith(RobolectricTestRunner::class)
class TenorThumbnailsTest {

    private lateinit var koin: Koin

    @Before
    fun setUp() {
        LocalServers.start()
        koin = AppGraph.start()
    }

    @After
    fun tearDown() = AppGraph.stop()

    @Test
    fun searchFindsThumbnailsAndKeepsTheWholeTerm() = runBlocking {
        val cats = koin.get<GetThumbnailsUseCase>()(10, "cat")
        assertEquals(listOf("Cat GIF"), cats.map { it.title })
        // single() also fails unless exactly one thumbnail matched, and the URL prefix shows the
        // preview comes from the local servers.
        assertTrue(cats.single().formats.tinygifpreview.url.startsWith(LocalServers.BASE_URL))

        // The term is encoded into the query: "&" doesn't cut it short.
        assertEquals(setOf("Cat GIF", "Dog GIF"), koin.get<GetThumbnailsUseCase>()(10, "cat & dog").map { it.title }.toSet())
    }

    @Test
    fun randomTrendingGivesTheAskedNumberOfDistinctThumbnails() = runBlocking {
        val trending = koin.get<GetTrendingThumbnailsUseCase>()
        // The first fifty unrandomized entries serve as the reference list that the random picks
        // must come from.
        val all = trending(50, false)

        val picked = trending(3, true)
        // Three picks with three distinct ids means the random selection never repeats a
        // thumbnail.
        assertEquals(3, picked.map { it.id }.distinct().size)
        assertTrue(all.containsAll(picked))
    }
}
