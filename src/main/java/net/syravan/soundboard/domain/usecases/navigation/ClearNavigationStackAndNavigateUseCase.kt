/*
 * Passes the optional target request to the navigator's clearNavigationStack and returns its
 * Boolean result unchanged; by default the target is null.
 */
package net.syravan.soundboard.domain.usecases.navigation

import net.syravan.soundboard.domain.modules.navigator.INavigator
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest

import org.koin.core.annotation.Factory

@Factory
class ClearNavigationStackAndNavigateUseCase(
    private val navigator: INavigator,
) {
    suspend operator fun invoke(navigateTo: NavigationRequest<*>? = null): Boolean {
        return navigator.clearNavigationStack(navigateTo)
    }
}
