/*
 * Route to the settings screen, taking no arguments, with its path built on the environment's
 * deep-link scheme.
 */
package net.syravan.soundboard.domain.models.navigation

import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.modules.navigator.NavigationRoute

object SettingsScreenNavigationRoute :
    NavigationRoute<Unit>() {
    override val path =
        "${VMBuildConfig.ENVIRONMENT.deeplinkScheme}://nav/settings"
}
