/*
 * Tests SplitIoFeatureFlagsManager as the graph provides it. Before InitFeatureFlagsUseCase runs,
 * refreshValues yields an empty map, whether it is returned or given to the callback. After init,
 * the same client answers "on" for the flag; after DestroyLibrariesUseCase it answers "control".
 */
package net.syravan.soundboard.framework.featureflags

import kotlinx.coroutines.runBlocking
import net.syravan.soundboard.di.AppGraph
import net.syravan.soundboard.domain.models.analytics.FeatureFlagResult
import net.syravan.soundboard.domain.modules.featureflags.IFeatureFlagManager
import net.syravan.soundboard.domain.usecases.featureflags.InitFeatureFlagsUseCase
import net.syravan.soundboard.domain.usecases.initialization.DestroyLibrariesUseCase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The feature flags' client as the app starts it (InitFeatureFlagsUseCase) and ends it (DestroyLibrariesUseCase). */
@RunWith(RobolectricTestRunner::class)
class SplitIoFeatureFlagsManagerTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own graph;
     * AppGraph.start stops any earlier graph first.
     */
    private val koin = AppGraph.start()
    /**
     * The cast to the concrete class gives access to its client, which the destroy test queries
     * directly.
     */
    private val manager = koin.get<IFeatureFlagManager>() as SplitIoFeatureFlagsManager
    private val keys = listOf("staticContentV2")

    @After
    fun tearDown() = AppGraph.stop()

    @Test
    fun refreshBeforeInitializationGivesNoFlags() = runBlocking {
        assertEquals(emptyMap<String, FeatureFlagResult>(), manager.refreshValues(keys, mapOf()))
        var refreshed: Map<String, FeatureFlagResult>? = null
        manager.refreshValues(keys, mapOf()) { refreshed = it }
        assertEquals(emptyMap<String, FeatureFlagResult>(), refreshed)
    }

    @Test
    fun destroyEndsTheClient() = runBlocking {
        assertTrue(koin.get<InitFeatureFlagsUseCase>()())
        // Held before destroy so the same client object is queried again afterwards.
        val client = manager.client
        assertEquals("on", client.getTreatmentWithConfig("staticContentV2", mapOf()).treatment())
        assertTrue(koin.get<DestroyLibrariesUseCase>()())
        // A destroyed client answers "control" to every flag.
        assertEquals("control", client.getTreatmentWithConfig("staticContentV2", mapOf()).treatment())
    }
}
