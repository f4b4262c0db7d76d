/*
 * Route to the developer menu screen, taking no arguments; its path starts with the environment's
 * deep-link scheme.
 */
package net.syravan.soundboard.domain.models.navigation

import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.modules.navigator.NavigationRoute

object DevMenuScreenNavigationRoute :
    NavigationRoute<Unit>() {
    override val path =
        "${VMBuildConfig.ENVIRONMENT.deeplinkScheme}://nav/dev/menu"
}
