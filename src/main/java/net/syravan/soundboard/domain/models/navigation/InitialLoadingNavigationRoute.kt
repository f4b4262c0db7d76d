/*
 * Initial loading route, whose path uses a fixed vmsoundboard scheme rather than the
 * environment's.
 */
package net.syravan.soundboard.domain.models.navigation

import net.syravan.soundboard.domain.modules.navigator.NavigationRoute

object InitialLoadingNavigationRoute :
    NavigationRoute<Unit>() {
    override val path = "vmsoundboard://nav/initialloading"
}
