/*
 * Forwards the requested dev menu visibility to DevTools, with no checks of its own.
 */
package net.syravan.soundboard.domain.usecases.devtools

import net.syravan.soundboard.framework.devtools.DevTools

import org.koin.core.annotation.Factory

@Factory
class SetDevMenuVisibleUseCase(
    private val devTools: DevTools,
) {

    operator fun invoke(visible: Boolean) {
        devTools.setDevMenuVisibility(visible)
    }
}
