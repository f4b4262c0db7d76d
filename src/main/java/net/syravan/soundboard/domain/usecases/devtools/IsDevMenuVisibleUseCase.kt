/*
 * Returns the dev menu visibility StateFlow held by DevTools, so callers can observe it over time.
 */
package net.syravan.soundboard.domain.usecases.devtools

import kotlinx.coroutines.flow.StateFlow

import net.syravan.soundboard.framework.devtools.DevTools

import org.koin.core.annotation.Factory

@Factory
class IsDevMenuVisibleUseCase(
    private val devTools: DevTools,
) {

    operator fun invoke(): StateFlow<Boolean> {
        return devTools.devMenuVisible
    }
}
