package net.syravan.soundboard.app

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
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

/**
 * Holds each screen lambda as a single instance, so every recomposition passes the same
 * references. Properties are initialized top to bottom, so a lambda must be declared above any
 * property that refers to it. Moving lambda_17 above the screen lambdas would leave its map values
 * null.
 */
@Suppress("ktlint:standard:class-naming")
internal object `ComposableSingletons$MainActivityKt` {
    /**
     * Each screen entry forwards the navigation request unchanged to its screen composable, which
     * reads whatever it needs from it.
     */
    internal val lambda_1: @Composable (NavigationRequest<*>) -> Unit =
        { it: NavigationRequest<*> ->
            WebViewScreenComp(it)
        }

    internal val lambda_2: @Composable (NavigationRequest<*>) -> Unit =
        { navigationRequest: NavigationRequest<*> ->
            MainScreen(navigationRequest)
        }

    internal val lambda_3: @Composable (NavigationRequest<*>) -> Unit =
        { navigationRequest: NavigationRequest<*> ->
            EditSoundScreen(navigationRequest)
        }

    internal val lambda_4: @Composable (NavigationRequest<*>) -> Unit =
        { navigationRequest: NavigationRequest<*> ->
            SoundboardSelectorScreen(navigationRequest)
        }

    internal val lambda_5: @Composable (NavigationRequest<*>) -> Unit =
        { navigationRequest: NavigationRequest<*> ->
            SettingsScreenComp(navigationRequest)
        }

    internal val lambda_6: @Composable (NavigationRequest<*>) -> Unit =
        { navigationRequest: NavigationRequest<*> ->
            CreateSoundboardScreen(navigationRequest)
        }

    internal val lambda_7: @Composable (NavigationRequest<*>) -> Unit =
        { navigationRequest: NavigationRequest<*> ->
            EditSoundboardScreen(navigationRequest)
        }

    internal val lambda_8: @Composable (NavigationRequest<*>) -> Unit =
        { it: NavigationRequest<*> ->
            ControllerConnectionGuideScreen(it)
        }

    internal val lambda_9: @Composable (NavigationRequest<*>) -> Unit =
        { it: NavigationRequest<*> ->
            ControllerScanCodeScreen(it)
        }

    internal val lambda_10: @Composable (NavigationRequest<*>) -> Unit =
        { it: NavigationRequest<*> ->
            VMForPCScreen(it)
        }

    internal val lambda_11: @Composable (NavigationRequest<*>) -> Unit =
        { it: NavigationRequest<*> ->
            OnboardingScreen(it)
        }

    internal val lambda_12: @Composable (NavigationRequest<*>) -> Unit =
        { it: NavigationRequest<*> ->
            UpdateAppScreen(it)
        }

    internal val lambda_13: @Composable (NavigationRequest<*>) -> Unit =
        { it: NavigationRequest<*> ->
            InitialLoadingScreen(it)
        }

    internal val lambda_14: @Composable (NavigationRequest<*>) -> Unit =
        { it: NavigationRequest<*> ->
            DevMenuScreen(it)
        }

    internal val lambda_15: @Composable (NavigationRequest<*>) -> Unit =
        { it: NavigationRequest<*> ->
            StorybookScreen(it)
        }

    internal val lambda_16: @Composable (NavigationRequest<*>) -> Unit =
        { it: NavigationRequest<*> ->
            ControllerMockDatasourceScreen(it)
        }

    /**
     * Maps each route to the composable that draws it. A route with no entry here is not
     * registered in NavigationRootComp. With map plus map, the right-hand map wins when both hold
     * the same key, so a dev route that reuses an earlier route would replace that screen.
     */
    internal val lambda_17: @Composable () -> Unit =
        {
            NavigationRootComp(
                customScreens =
                    mapOf(
                        WebViewScreenNavigationRoute to lambda_1,
                        MainScreenNavigationRoute to lambda_2,
                        EditSoundScreenNavigationRoute to lambda_3,
                        SoundboardSelectorScreenNavigationRoute to lambda_4,
                        SettingsScreenNavigationRoute to lambda_5,
                        CreateSoundBoardScreenNavigationRoute to lambda_6,
                        EditSoundboardScreenNavigationRoute to lambda_7,
                        ControllerConnectionGuideNavigationRoute to lambda_8,
                        ControllerScanCodeNavigationRoute to lambda_9,
                        VMForPCScreenNavigationRoute to lambda_10,
                        OnboardingScreenNavigationRoute to lambda_11,
                        UpdateAppScreenNavigationRoute to lambda_12,
                        InitialLoadingNavigationRoute to lambda_13,
                    ) +
                        // Dev menu screens are only registered when the environment allows it
                        if (VMBuildConfig.ENVIRONMENT.devMenuAvailable) {
                            // These three routes exist only while devMenuAvailable is true. When
                            // it is false, navigating to them finds no registered screen.
                            mapOf(
                                DevMenuScreenNavigationRoute to lambda_14,
                                DevMenuStorybookScreenNavigationRoute to lambda_15,
                                DevMenuControllerMockDatasourceScreenNavigationRoute to lambda_16,
                            )
                        } else {
                            // An empty map keeps the sum equal to just the thirteen regular
                            // routes.
                            emptyMap()
                        },
            )
        }

    /**
     * Wraps the navigation root so the whole screen tree runs inside UpdateViewConfiguration. The
     * 500L is passed as its first argument.
     */
    internal val lambda_18: @Composable () -> Unit =
        {
            UpdateViewConfiguration(
                500L,
                content = lambda_17,
            )
        }

    /**
     * Receives the padding supplied by the caller's layout. fillMaxSize runs before padding, so
     * the Surface takes the full space and its content is then inset by those values instead of
     * being drawn under them. The background colour comes from the current MaterialTheme, so a
     * theme change recolours it.
     */
    internal val lambda_19: @Composable (PaddingValues) -> Unit =
        { paddingValues: PaddingValues ->
            Surface(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .padding(paddingValues),
                color = MaterialTheme.colorScheme.background,
                content = lambda_18,
            )
        }
}
