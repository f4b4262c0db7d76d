package net.syravan.soundboard.domain.usecases.navigation

import kotlinx.coroutines.flow.StateFlow

import net.syravan.soundboard.domain.modules.navigator.INavigator
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest

import org.koin.core.annotation.Factory

/**
 * Use case to get the current navigation request
 * Provides access to the current navigation state through the INavigator interface
 */
@Factory
class GetCurrentNavigationRequestUseCase(
    private val navigator: INavigator
) {
    /**
     * Returns the navigator's own StateFlow, so collectors see every later change; null is a valid
     * value.
     */
    operator fun invoke(): StateFlow<NavigationRequest<*>?> = navigator.currentRequest
}
