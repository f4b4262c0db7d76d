/*
 * Route to the soundboard creation screen; it takes no arguments and builds its path from the
 * environment's deep-link scheme.
 */
package net.syravan.soundboard.domain.models.navigation

import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.modules.navigator.NavigationRoute

object CreateSoundBoardScreenNavigationRoute :
    NavigationRoute<Unit>() {
    override val path =
        "${VMBuildConfig.ENVIRONMENT.deeplinkScheme}://nav/soundboards/create"
}
