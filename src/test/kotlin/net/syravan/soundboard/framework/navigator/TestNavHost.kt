package net.syravan.soundboard.framework.navigator

import android.content.Context
import android.os.Looper
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import java.time.Duration
import net.syravan.soundboard.domain.models.navigation.ControllerConnectionGuideNavigationRoute
import net.syravan.soundboard.domain.models.navigation.ControllerScanCodeNavigationRoute
import net.syravan.soundboard.domain.models.navigation.VMForPCScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.allRoutes
import net.syravan.soundboard.domain.modules.navigator.INavigator
import org.koin.mp.KoinPlatform
import org.robolectric.Shadows.shadowOf

/**
 * The app's navigator with a nav controller holding the app's routes (those NavigationRootComp
 * registers, the controller screens among them; no screen is drawn), for view-model tests that navigate.
 */
internal object TestNavHost {
    fun attach(context: Context): Navigator {
        val navigator = KoinPlatform.getKoin().get<INavigator>() as Navigator
        navigator.controller = NavHostController(context).apply {
            navigatorProvider.addNavigator(ComposeNavigator())
            graph = createGraph(startDestination = INavigator.ROOT_REQUEST.route.path) {
                (allRoutes + listOf(VMForPCScreenNavigationRoute, ControllerConnectionGuideNavigationRoute, ControllerScanCodeNavigationRoute)).forEach { composable(it.path) {} }
            }
        }
        return navigator
    }

    /** Runs the main looper (view models and the navigator work on it) until the condition holds. */
    fun waitFor(what: String, timeoutMs: Long = 30_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }
}
