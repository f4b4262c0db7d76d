package net.syravan.soundboard.app.ui.screens.controller

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import net.syravan.soundboard.app.ui.screens.AppScreenTest
import net.syravan.soundboard.domain.models.navigation.ControllerConnectionGuideNavigationRoute
import net.syravan.soundboard.domain.models.navigation.ControllerScanCodeNavigationRoute
import net.syravan.soundboard.domain.modules.navigator.INavigator
import org.junit.Test

/** The controller connection guide: its steps, and "Scan code" asks for the scan screen. */
class ControllerConnectionGuideScreenTest : AppScreenTest() {

    @Test
    fun scanButtonOpensTheScanCodeScreen() {
        navigate(ControllerConnectionGuideNavigationRoute.request())
        waitForText("Scan the code with your phone.")
        compose.onNodeWithText("Scan code").performScrollTo().performClick()

        val navigator = get<INavigator>()
        waitFor("the scan code request") { navigator.currentRequest.value?.route == ControllerScanCodeNavigationRoute }
    }
}
