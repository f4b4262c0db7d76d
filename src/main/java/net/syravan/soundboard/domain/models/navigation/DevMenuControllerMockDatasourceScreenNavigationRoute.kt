/*
 * Route to the controller mock datasource screen of the developer menu; no arguments, path built
 * on the environment's deep-link scheme.
 */
package net.syravan.soundboard.domain.models.navigation

import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.modules.navigator.NavigationRoute

object DevMenuControllerMockDatasourceScreenNavigationRoute :
    NavigationRoute<Unit>() {
    override val path =
        "${VMBuildConfig.ENVIRONMENT.deeplinkScheme}://nav/dev/controller/mockDatasource"
}
