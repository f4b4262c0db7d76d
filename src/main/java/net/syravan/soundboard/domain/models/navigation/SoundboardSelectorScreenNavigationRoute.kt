/*
 * Route to the soundboard selector screen, whose Args can name two soundboards.
 */
package net.syravan.soundboard.domain.models.navigation

import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.modules.navigator.NavigationRoute

object SoundboardSelectorScreenNavigationRoute :
    NavigationRoute<SoundboardSelectorScreenNavigationRoute.Args>() {
    override val path =
        "${VMBuildConfig.ENVIRONMENT.deeplinkScheme}://nav/soundboardselector"

    /**
     * Both fields are var and default to null, so Args() is valid and a holder may change either
     * soundboard after building it.
     */
    data class Args(
        var fromSoundboard: VMSoundboard? = null,
        var preselectedSoundboard: VMSoundboard? = null
    )
}
