/*
 * Robolectric tests of the forced-update path. One test taps the update screen's store button and
 * checks for a started view intent carrying the store URL from CommonUrls. The other rewrites the
 * flags file named by the split.flagsFile system property and reads the version gate for three
 * minimum codes. Each test starts the AppGraph and runs InitFeatureFlagsUseCase before using the
 * view model or the gate, and tearDown stops the graph after each test.
 */
package net.syravan.soundboard.presentation.updateapp

import android.app.Activity
import android.content.Intent
import java.io.File
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import net.syravan.soundboard.di.AppGraph
import net.syravan.soundboard.domain.models.common.CommonUrls
import net.syravan.soundboard.domain.usecases.featureflags.InitFeatureFlagsUseCase
import net.syravan.soundboard.domain.usecases.main.GetCurrentBuildIsAllowedUseCase
import net.syravan.soundboard.framework.navigator.TestNavHost.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Forced update: the update screen's button opens the app's store page. */
@RunWith(RobolectricTestRunner::class)
class UpdateAppScreenViewModelTest {

    @After
    fun tearDown() = AppGraph.stop()

    @Test
    fun storeButtonOpensTheStorePage() {
        val koin = AppGraph.start()
        // Start-up reads the feature flags (the store URLs among them) before the version gate.
        assertTrue(runBlocking { koin.get<InitFeatureFlagsUseCase>()() })
        val model = koin.get<UpdateAppScreenViewModel>()
        model.onAppInStoreButtonTap()
        val activity = shadowOf(koin.get<Activity>())
        // The intent can be started after onAppInStoreButtonTap returns, so the test polls until
        // the shadow activity has recorded a start.
        waitFor("the store page") { activity.peekNextStartedActivity() != null }
        // Unlike the peek above, this takes the recorded intent off the shadow's queue.
        val store = activity.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(CommonUrls().appInPlayStore, store.dataString)
        // Cancelling the scope keeps the tap's work from running on after the test's graph is
        // stopped.
        model.viewModelScope.cancel()
    }

    @Test
    fun versionGatePassesUpToTheBuildsCodeAndBlocksAbove() {
        // Saved so the finally block can put the property back for later tests.
        val original = System.getProperty("split.flagsFile")
        val flags = File.createTempFile("flags", ".json")
        try {
            // The build is 1 (manifest); the flag asks for 0, 1, then 2.
            val allowed = (0..2).map { min ->
                flags.writeText("""{"minAllowedVersionCodeAndroid": {"treatment": "on", "config": {"versionCode": $min}}}""")
                System.setProperty("split.flagsFile", flags.path)
                val koin = AppGraph.start()
                assertTrue(runBlocking { koin.get<InitFeatureFlagsUseCase>()() })
                // The gate's answer is the lambda's value, so the list follows the order 0, 1, 2.
                koin.get<GetCurrentBuildIsAllowedUseCase>()()
            }
            assertEquals(listOf(true, true, false), allowed)
        } finally {
            System.setProperty("split.flagsFile", original)
            flags.delete()
        }
    }
}
