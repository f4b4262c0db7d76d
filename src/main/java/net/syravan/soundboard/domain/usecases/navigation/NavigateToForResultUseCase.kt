/*
 * Forwards a request to navigator.navigateToForResult and returns its result as T?, where the
 * caller picks T at the call site.
 */
package net.syravan.soundboard.domain.usecases.navigation

import net.syravan.soundboard.domain.modules.navigator.INavigator
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest

import org.koin.core.annotation.Factory

@Factory
class NavigateToForResultUseCase(
    private val navigator: INavigator,
) {
    suspend operator fun <T> invoke(request: NavigationRequest<*>): T? {
        return navigator.navigateToForResult(request)
    }
}
