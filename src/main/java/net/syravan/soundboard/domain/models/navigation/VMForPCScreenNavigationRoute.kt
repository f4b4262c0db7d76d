/*
 * Declares a navigation route that takes no arguments, with a deeplink path and a nested result
 * type.
 */
package net.syravan.soundboard.domain.models.navigation

import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.models.controlapi.connection.VMControlAPIConnectionParameters
import net.syravan.soundboard.domain.modules.navigator.NavigationRoute

object VMForPCScreenNavigationRoute :
    NavigationRoute<Unit>() {

    override val path: String = VMBuildConfig.ENVIRONMENT.deeplinkScheme + "://nav/vmforpc"

    /**
     * connectionParameters defaults to null, so a result can be built from the flag alone.
     */
    data class Result(
        val configuredSuccessfully: Boolean,
        val connectionParameters: VMControlAPIConnectionParameters? = null
    )
}
