/*
 * Builds the app's navigation root and the table that tells it which screen to draw for each
 * route. Nav lays out a themed Surface, wraps NavigationRootComp in UpdateViewConfiguration and
 * passes it the map from screenAssociations, which is remembered once while Nav stays in
 * composition. NavScreens keeps one lambda per screen, and screenAssociations pairs each
 * NavigationRoute object with one of them. The dev menu routes are added only when
 * VMBuildConfig.ENVIRONMENT.devMenuAvailable is true. Adding a screen takes a lambda in NavScreens
 * and an entry in screenAssociations.
 */
package net.syravan.soundboard.app

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import net.syravan.soundboard.app.ui.navigation.NavigationRootComp
import net.syravan.soundboard.app.ui.screens.controller.connectionguide.ControllerConnectionGuideScreen
import net.syravan.soundboard.app.ui.screens.controller.scancode.ControllerScanCodeScreen
import net.syravan.soundboard.app.ui.screens.controller.vmforpc.VMForPCScreen
import net.syravan.soundboard.app.ui.screens.devmenu.DevMenuScreen
import net.syravan.soundboard.app.ui.screens.devmenu.StorybookScreen
import net.syravan.soundboard.app.ui.screens.devmenu.controller.mockdatasource.ControllerMockDatasourceScreen
import net.syravan.soundboard.app.ui.screens.main.InitialLoadingScreen
import net.syravan.soundboard.app.ui.screens.main.MainScreen
import net.syravan.soundboard.app.ui.screens.onboarding.OnboardingScreen
import net.syravan.soundboard.app.ui.screens.settings.SettingsScreenComp
import net.syravan.soundboard.app.ui.screens.sound.EditSoundScreen
import net.syravan.soundboard.app.ui.screens.soundboard.CreateSoundboardScreen
import net.syravan.soundboard.app.ui.screens.soundboard.EditSoundboardScreen
import net.syravan.soundboard.app.ui.screens.soundboard.selector.SoundboardSelectorScreen
import net.syravan.soundboard.app.ui.screens.update.UpdateAppScreen
import net.syravan.soundboard.app.ui.screens.webview.WebViewScreenComp
import net.syravan.soundboard.app.ui.utils.UpdateViewConfiguration
import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.models.navigation.ControllerConnectionGuideNavigationRoute
import net.syravan.soundboard.domain.models.navigation.ControllerScanCodeNavigationRoute
import net.syravan.soundboard.domain.models.navigation.CreateSoundBoardScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.DevMenuControllerMockDatasourceScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.DevMenuScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.DevMenuStorybookScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.EditSoundScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.EditSoundboardScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.InitialLoadingNavigationRoute
import net.syravan.soundboard.domain.models.navigation.MainScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.OnboardingScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.SettingsScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.SoundboardSelectorScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.UpdateAppScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.VMForPCScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.WebViewScreenNavigationRoute
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.domain.modules.navigator.NavigationRoute

/**
 * The app's navigation root, drawn as the Scaffold content. Receives the padding supplied by the
 * Scaffold. fillMaxSize runs before padding, so the Surface takes the full space and its content is
 * then inset by those values instead of being drawn under them. The background colour comes from
 * the current MaterialTheme, so a theme change recolours it.
 */
@Composable
fun Nav(paddingValues: PaddingValues) {
    Surface(
        modifier =
            Modifier
                .fillMaxSize()
                .padding(paddingValues),
        color = MaterialTheme.colorScheme.background,
    ) {
        // Everything below, including the remembered map, is created inside this wrapper's content
        // lambda, so it lives under whatever configuration the wrapper applies.
        UpdateViewConfiguration(
            500L,
        ) {
            // Remembered so every recomposition passes the same map and screen references.
            val associations = remember { screenAssociations() }
            // The map is the only input, and its route keys decide which screens can be shown, so
            // a route missing from screenAssociations has no screen here.
            NavigationRootComp(
                associations = associations,
            )
        }
    }
}

/**
 * Holds each screen lambda as a single instance, so every recomposition passes the same
 * references. Each screen entry forwards the navigation request unchanged to its screen composable,
 * which reads whatever it needs from it.
 */
private object NavScreens {
    val webView: @Composable (NavigationRequest<*>) -> Unit = { WebViewScreenComp(it) }
    val main: @Composable (NavigationRequest<*>) -> Unit = { MainScreen(it) }
    val editSound: @Composable (NavigationRequest<*>) -> Unit = { EditSoundScreen(it) }
    val soundboardSelector: @Composable (NavigationRequest<*>) -> Unit = { SoundboardSelectorScreen(it) }
    val settings: @Composable (NavigationRequest<*>) -> Unit = { SettingsScreenComp(it) }
    val createSoundboard: @Composable (NavigationRequest<*>) -> Unit = { CreateSoundboardScreen(it) }
    val editSoundboard: @Composable (NavigationRequest<*>) -> Unit = { EditSoundboardScreen(it) }
    val controllerConnectionGuide: @Composable (NavigationRequest<*>) -> Unit = { ControllerConnectionGuideScreen(it) }
    val controllerScanCode: @Composable (NavigationRequest<*>) -> Unit = { ControllerScanCodeScreen(it) }
    val vmForPC: @Composable (NavigationRequest<*>) -> Unit = { VMForPCScreen(it) }
    val onboarding: @Composable (NavigationRequest<*>) -> Unit = { OnboardingScreen(it) }
    val updateApp: @Composable (NavigationRequest<*>) -> Unit = { UpdateAppScreen(it) }
    val initialLoading: @Composable (NavigationRequest<*>) -> Unit = { InitialLoadingScreen(it) }
    /**
     * This entry and the next two exist in every environment, but screenAssociations references
     * them only when devMenuAvailable is true.
     */
    val devMenu: @Composable (NavigationRequest<*>) -> Unit = { DevMenuScreen(it) }
    val storybook: @Composable (NavigationRequest<*>) -> Unit = { StorybookScreen(it) }
    val controllerMockDatasource: @Composable (NavigationRequest<*>) -> Unit = { ControllerMockDatasourceScreen(it) }
}

/**
 * Adds two maps with +: the 13 base routes, plus either the 3 dev menu routes or nothing. That
 * gives 16 entries with the dev menu on and 13 with it off. On a duplicate key + keeps the
 * right-hand value, so a dev route equal to a base route would replace its screen. The flag is
 * read on each call, but Nav calls this once inside remember, so the map keeps the value read
 * then.
 */
private fun screenAssociations(): Map<NavigationRoute<*>, @Composable (NavigationRequest<*>) -> Unit> =
    mapOf(
        WebViewScreenNavigationRoute to NavScreens.webView,
        MainScreenNavigationRoute to NavScreens.main,
        EditSoundScreenNavigationRoute to NavScreens.editSound,
        SoundboardSelectorScreenNavigationRoute to NavScreens.soundboardSelector,
        SettingsScreenNavigationRoute to NavScreens.settings,
        CreateSoundBoardScreenNavigationRoute to NavScreens.createSoundboard,
        EditSoundboardScreenNavigationRoute to NavScreens.editSoundboard,
        ControllerConnectionGuideNavigationRoute to NavScreens.controllerConnectionGuide,
        ControllerScanCodeNavigationRoute to NavScreens.controllerScanCode,
        VMForPCScreenNavigationRoute to NavScreens.vmForPC,
        OnboardingScreenNavigationRoute to NavScreens.onboarding,
        UpdateAppScreenNavigationRoute to NavScreens.updateApp,
        InitialLoadingNavigationRoute to NavScreens.initialLoading,
    ) +
        // Dev menu screens are only registered when the environment allows it
        if (VMBuildConfig.ENVIRONMENT.devMenuAvailable) {
            // With the flag true these routes exist only in this map; with it false they are
            // absent, not mapped to an empty screen.
            mapOf(
                DevMenuScreenNavigationRoute to NavScreens.devMenu,
                DevMenuStorybookScreenNavigationRoute to NavScreens.storybook,
                DevMenuControllerMockDatasourceScreenNavigationRoute to NavScreens.controllerMockDatasource,
            )
        } else {
            // An empty map makes the + a no-op, leaving exactly the base map.
            emptyMap()
        }
