/*
 * Main screen route: no arguments, path on the fixed vmsoundboard scheme.
 */
package net.syravan.soundboard.domain.models.navigation

import net.syravan.soundboard.domain.modules.navigator.NavigationRoute

object MainScreenNavigationRoute :
    NavigationRoute<Unit>() {
    override val path = "vmsoundboard://nav/main"
}
