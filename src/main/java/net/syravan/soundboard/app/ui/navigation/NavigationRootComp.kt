/*
 * Hosts the app's Compose navigation graph: a remembered NavHostController is handed to the
 * Koin-provided navigator, and each entry in associations becomes a destination keyed by its route
 * path. Destinations take no arguments from the back stack; they render the navigator's current
 * request instead.
 */
package net.syravan.soundboard.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.DialogNavigator
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navDeepLink
import net.syravan.soundboard.domain.modules.navigator.INavigator
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.domain.modules.navigator.NavigationRoute
import net.syravan.soundboard.framework.navigator.Navigator
import org.koin.java.KoinJavaComponent

@Composable
fun NavigationRootComp(
    modifier: Modifier = Modifier,
    associations: Map<NavigationRoute<*>, @Composable (NavigationRequest<*>) -> Unit>
) {
    val context = LocalContext.current
    // remember keeps one controller across recompositions, so the back stack isn't lost when this
    // composable redraws.
    val navController = remember {
        NavHostController(context).apply {
            navigatorProvider.addNavigator(ComposeNavigator())
            navigatorProvider.addNavigator(DialogNavigator())
        }
    }

    val navigator = KoinJavaComponent.get<INavigator>(INavigator::class.java)

    // Only the framework navigator implementation drives the nav controller
    LaunchedEffect(navController) {
        (navigator as? Navigator)?.controller = navController
    }

    // The start destination is the path of ROOT_REQUEST's route, so associations needs an entry
    // for that route or the graph has no matching start destination.
    NavHost(
        navController = navController,
        startDestination = INavigator.ROOT_REQUEST.route.path,
        modifier = modifier
    ) {
        associations.forEach { (route, content) ->
            this@NavHost.screen(
                route = route,
                content = { content(it) }
            )
        }
    }
}

private fun NavGraphBuilder.screen(
    route: NavigationRoute<*>,
    content: @Composable (NavigationRequest<*>) -> Unit
) {
    val navigator = KoinJavaComponent.get<INavigator>(INavigator::class.java)

    composable(
        route = route.path,
        deepLinks = if (route.enableDeeplink) listOf(navDeepLink { uriPattern = route.path }) else emptyList()
    ) {
        // currentRequest must be set before a destination composes; a null value throws here.
        content(navigator.currentRequest.value!!)
    }
}
