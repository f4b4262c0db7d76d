/*
 * Route to the onboarding screen, taking no arguments; its path begins with the environment's
 * deep-link scheme.
 */
package net.syravan.soundboard.domain.models.navigation

import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.modules.navigator.NavigationRoute

object OnboardingScreenNavigationRoute:
    NavigationRoute<Unit>() {
    override val path =
        "${VMBuildConfig.ENVIRONMENT.deeplinkScheme}://nav/onboarding"
}
