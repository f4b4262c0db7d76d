package net.syravan.soundboard.presentation.soundboards

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.syravan.soundboard.domain.models.navigation.ControllerConnectionGuideNavigationRoute
import net.syravan.soundboard.domain.models.navigation.ControllerScanCodeNavigationRoute
import net.syravan.soundboard.domain.modules.platform.Platform

fun MainScreenViewModel.onControllerButtonTap() {
    scope.launch {

        if (Platform.isIOS) delay(400L)

        // This suspends until the guide route returns; dismissing it yields null and nothing
        // connects.
        val controllerConnection =
            navigateToForResultUseCase(ControllerConnectionGuideNavigationRoute.request()) as ControllerScanCodeNavigationRoute.Result?
        controllerConnection?.connectionParameters?.let {
            // Parameters alone are not enough: the scan must also report successful configuration.
            if (controllerConnection.configuredSuccessfully) controllerViewModel.connectWithParams(it)
        }
    }
}
