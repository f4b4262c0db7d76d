/*
 * Launches MainActivity from the launcher intent and polls the visible windows' Compose texts
 * until the SDK licence refusal shows the init-error dialog. The test then checks that the
 * activity did not finish, that the theme is the app theme, and which routes the navigation graph
 * holds. screenTexts reads every window root by reflection, so the dialog window is seen as well
 * as the activity's window. Choreographer frames are paused during the test, so frames run only
 * when awaitTexts moves the looper clock. tearDown unpauses frames and stops the graph, so later
 * tests start from a normal state.
 */
package net.syravan.soundboard.app

import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import net.syravan.lokalise.Lokalise
import net.syravan.localservers.LocalServers
import net.syravan.soundboard.di.AppGraph
import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.models.navigation.DevMenuControllerMockDatasourceScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.DevMenuScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.DevMenuStorybookScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.InitialLoadingNavigationRoute
import net.syravan.soundboard.domain.models.navigation.allRoutes
import net.syravan.soundboard.domain.modules.navigator.INavigator
import net.syravan.soundboard.domain.modules.navigator.NavigationRoute
import net.syravan.soundboard.framework.navigator.Navigator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/**
 * MainActivity launched from the manifest's launcher intent: the splash hands over to the app
 * theme, the navigation root registers the app's routes, and start-up, refused by the SDK licence
 * check, stops at the init-error retry dialog instead of crashing.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityStartTest {

    /**
     * Runs even when the test fails, so later tests are not left with paused frames or a running
     * graph.
     */
    @After
    fun tearDown() {
        ShadowChoreographer.setPaused(false)
        AppGraph.stop()
    }

    @Test
    fun launchShowsLoadingScreenWithRoutesAndInitErrorDialog() {
        LocalServers.start()
        // Stops any graph left running, so that MainActivity's own start-up builds it.
        AppGraph.stop()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The double-bang fails the test if the manifest declares no launcher activity for the
        // package.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The spinner animates forever: frames run only as the test advances the clock.
        ShadowChoreographer.setPaused(true)
        // setup() drives the activity through create, start and resume until it is visible.
        val controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        val activity = controller.get()

        val title = Lokalise.gridInitErrorDialogTitle
        // Returns as soon as the title appears, or after 60 s; the message and button are checked
        // in that same snapshot.
        val texts = awaitTexts { title in it }
        assertTrue("screen texts: $texts", title in texts)
        assertTrue(texts.toString(), Lokalise.gridInitErrorDialogMessage in texts)
        assertTrue(texts.toString(), Lokalise.gridInitErrorDialogButtonText in texts)
        // The error dialog leaves the activity running rather than finishing it.
        assertFalse(activity.isFinishing)

        // Read by reflection; the resource id is the theme the activity holds after the splash has
        // handed over.
        val themeResId = ContextThemeWrapper::class.java.getMethod("getThemeResId").invoke(activity)
        assertEquals(R.style.Theme_SyravanMobile_NoActionBar, themeResId)

        // The navigation root's graph holds every app route; dev routes only with the dev menu.
        val navigator = KoinJavaComponent.get<INavigator>(INavigator::class.java) as Navigator
        assertEquals(InitialLoadingNavigationRoute, navigator.currentRequest.value?.route)
        // The navigator's pending request and the NavController's destination must agree on
        // initial loading.
        assertEquals(InitialLoadingNavigationRoute.path, navigator.controller.currentDestination?.route)
        // Iterating the graph yields its destinations, and their routes form the set of registered
        // paths.
        val registered = navigator.controller.graph.map { it.route }.toSet()
        val devRoutes = listOf(
            DevMenuScreenNavigationRoute,
            DevMenuStorybookScreenNavigationRoute,
            DevMenuControllerMockDatasourceScreenNavigationRoute,
        )
        val expected = if (VMBuildConfig.ENVIRONMENT.devMenuAvailable) allRoutes else allRoutes - devRoutes
        // This environment has the dev menu off, so expected excludes devRoutes, and the next
        // check requires them to be absent.
        assertFalse(VMBuildConfig.ENVIRONMENT.devMenuAvailable)
        expected.forEach { assertTrue("${it.path} in $registered", it.path in registered) }
        devRoutes.forEach { assertFalse("${it.path} in $registered", it.path in registered) }
        // The navigator's init step registered the routes for deeplinks.
        allRoutes.forEach { assertEquals(it, NavigationRoute.findByUri(it.path)) }

        // Tears the activity down before tearDown stops the graph.
        controller.pause().stop().destroy()
    }

    /** Runs the main looper, letting background start-up go on, until [done] holds or 60 s pass. */
    private fun awaitTexts(done: (List<String>) -> Boolean): List<String> {
        val deadline = System.currentTimeMillis() + 60_000
        var texts = screenTexts()
        // Checks before the first idle, so it returns at once if the condition already holds.
        while (!done(texts) && System.currentTimeMillis() < deadline) {
            // Moves the paused main looper's clock on by 100 ms, running the posted tasks and
            // frames that fall due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Gives background start-up threads time to post results to the main looper.
            Thread.sleep(20)
            texts = screenTexts()
        }
        // Returns the last texts even on timeout, so the caller's assertion message shows what was
        // on screen.
        return texts
    }

    /** Texts of every shown window's Compose semantics (the dialog is a window of its own). */
    private fun screenTexts(): List<String> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val roots = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>
        val out = mutableListOf<String>()
        // Walks the unmerged semantics tree, so texts inside merged nodes are each collected.
        fun node(n: SemanticsNode) {
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            n.children.forEach { node(it) }
        }
        fun view(v: View) {
            // Compose roots can sit anywhere in a window's view tree, so every view group is
            // searched.
            if (v is ViewRootForTest) node(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) view(v.getChildAt(i))
        }
        // Hidden windows are skipped.
        roots.filter { it.isShown }.forEach { view(it) }
        return out
    }
}
