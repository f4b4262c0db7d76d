/*
 * Route to the sound editing screen; unlike most routes here, it carries an Args value saying what
 * to edit.
 */
package net.syravan.soundboard.domain.models.navigation

import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.modules.navigator.NavigationRoute
import okio.Path

object EditSoundScreenNavigationRoute :
    NavigationRoute<EditSoundScreenNavigationRoute.Args>() {
    override val path =
        "${VMBuildConfig.ENVIRONMENT.deeplinkScheme}://nav/soundboards/sound/edit"

    /**
     * Every field is nullable, so a caller passes only what it has, such as a soundboard and a
     * recorded file path with no existing sound.
     */
    data class Args(
        val soundboard: VMSoundboard?,
        val sound: VMSound?,
        val recordedSoundPath: Path?
    )
}
