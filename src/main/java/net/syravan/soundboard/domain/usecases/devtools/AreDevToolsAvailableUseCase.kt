/*
 * Reads the availability flag on the injected DevTools; InitDevMenuUseCase is the code shown that
 * sets it to true.
 */
package net.syravan.soundboard.domain.usecases.devtools

import net.syravan.soundboard.framework.devtools.DevTools

import org.koin.core.annotation.Factory

@Factory
class AreDevToolsAvailableUseCase(
    private val devTools: DevTools,
) {
    operator fun invoke(): Boolean {
        return devTools.areDevToolsAvailable
    }
}
