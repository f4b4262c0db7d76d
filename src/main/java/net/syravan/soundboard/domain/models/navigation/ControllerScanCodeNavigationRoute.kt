/*
 * Route to the controller scan-code screen, taking no arguments; the nested Result pairs a success
 * flag with optional connection parameters.
 */
package net.syravan.soundboard.domain.models.navigation

import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.models.controlapi.connection.VMControlAPIConnectionParameters
import net.syravan.soundboard.domain.modules.navigator.NavigationRoute

object ControllerScanCodeNavigationRoute :
    NavigationRoute<Unit>() {
    override val path =
        "${VMBuildConfig.ENVIRONMENT.deeplinkScheme}://nav/controller/scancode"

    /**
     * connectionParameters defaults to null, so a failed result can be built from the flag alone.
     */
    data class Result(
        val configuredSuccessfully: Boolean,
        val connectionParameters: VMControlAPIConnectionParameters? = null
    )
}
