/*
 * Route to the soundboard editing screen, whose Args need both the soundboard's id and its name.
 */
package net.syravan.soundboard.domain.models.navigation

import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.modules.navigator.NavigationRoute

object EditSoundboardScreenNavigationRoute :
    NavigationRoute<EditSoundboardScreenNavigationRoute.Args>() {
    override val path =
        "${VMBuildConfig.ENVIRONMENT.deeplinkScheme}://nav/soundboards/soundboard/edit"

    /**
     * Both fields are non-null strings, so a caller must have them before navigating.
     */
    data class Args(
        val soundboardId: String,
        val soundboardName: String
    )
}
