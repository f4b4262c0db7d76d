/*
 * Forwards popUpTo to the navigator with the target request, an inclusive flag that defaults to
 * false and an optional result that defaults to null.
 */
package net.syravan.soundboard.domain.usecases.navigation

import net.syravan.soundboard.domain.modules.navigator.INavigator
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest

import org.koin.core.annotation.Factory

@Factory
class PopUpToUseCase(
    private val navigator: INavigator,
) {
    suspend operator fun invoke(
        request: NavigationRequest<*>,
        inclusive: Boolean = false,
        result: Any? = null
    ): Boolean {
        return navigator.popUpTo(request, inclusive, result)
    }
}
