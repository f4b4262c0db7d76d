/*
 * Exposes the platform's foreground flag as a StateFlow, so a collector gets the current value at
 * once and then every later change.
 */
package net.syravan.soundboard.domain.usecases.platform

import kotlinx.coroutines.flow.StateFlow

import net.syravan.soundboard.domain.modules.platform.IPlatformTools

import org.koin.core.annotation.Factory

@Factory
class GetAppLifeCycleUseCase(
    private val platformTools: IPlatformTools
) {
    operator fun invoke(): StateFlow<Boolean> = platformTools.appIsOnForeground
}
