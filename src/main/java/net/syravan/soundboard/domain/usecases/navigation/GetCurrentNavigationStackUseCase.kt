package net.syravan.soundboard.domain.usecases.navigation

import kotlinx.coroutines.flow.StateFlow

import net.syravan.soundboard.domain.modules.navigator.INavigator
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest

import org.koin.core.annotation.Factory

/**
 * Use case to get the entire navigation stack
 * Returns a StateFlow of the list of navigation requests in the stack
 */
@Factory
class GetCurrentNavigationStackUseCase(
    private val navigator: INavigator
) {
    /**
     * Exposes the navigator's live stack flow rather than a snapshot; the list may be empty.
     */
    operator fun invoke(): StateFlow<List<NavigationRequest<*>>> = navigator.stack
}
