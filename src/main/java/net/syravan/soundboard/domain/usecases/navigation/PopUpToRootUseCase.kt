/*
 * Forwards popUpToRoot to the injected navigator and returns its Boolean result with no extra
 * handling.
 */
package net.syravan.soundboard.domain.usecases.navigation

import net.syravan.soundboard.domain.modules.navigator.INavigator

import org.koin.core.annotation.Factory

@Factory
class PopUpToRootUseCase(
    private val navigator: INavigator,
) {
    suspend operator fun invoke(): Boolean {
        return navigator.popUpToRoot()
    }
}
