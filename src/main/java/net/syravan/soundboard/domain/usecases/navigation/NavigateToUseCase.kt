/*
 * Suspending wrapper that forwards a navigation request to the injected navigator and returns the
 * navigator's Boolean outcome unchanged.
 */
package net.syravan.soundboard.domain.usecases.navigation

import net.syravan.soundboard.domain.modules.navigator.INavigator
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest

import org.koin.core.annotation.Factory

@Factory
class NavigateToUseCase(
    private val navigator: INavigator
) {
    suspend operator fun invoke(
        request: NavigationRequest<*>
    ): Boolean = navigator.navigateTo(request)
}
