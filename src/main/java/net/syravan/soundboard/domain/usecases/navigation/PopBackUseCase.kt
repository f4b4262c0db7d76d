/*
 * Forwards popBack to the navigator with an optional result, null by default, and returns its
 * Boolean.
 */
package net.syravan.soundboard.domain.usecases.navigation

import net.syravan.soundboard.domain.modules.navigator.INavigator

import org.koin.core.annotation.Factory

@Factory
class PopBackUseCase(
    private val navigator: INavigator,
) {
    suspend operator fun invoke(result: Any? = null): Boolean {
        return navigator.popBack(result)
    }
}
