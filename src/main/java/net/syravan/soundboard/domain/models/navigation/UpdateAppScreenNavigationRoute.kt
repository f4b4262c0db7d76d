/*
 * Update-app route: no arguments, path on the fixed vmsoundboard scheme.
 */
package net.syravan.soundboard.domain.models.navigation

import net.syravan.soundboard.domain.modules.navigator.NavigationRoute

object UpdateAppScreenNavigationRoute:
    NavigationRoute<Unit>() {
    override val path = "vmsoundboard://nav/updateapp"
}
