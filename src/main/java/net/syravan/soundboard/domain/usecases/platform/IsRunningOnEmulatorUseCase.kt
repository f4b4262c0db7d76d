/*
 * Reports whether the platform tools detect an emulator, reading the property again on each call
 * rather than caching it.
 */
package net.syravan.soundboard.domain.usecases.platform

import net.syravan.soundboard.domain.modules.platform.IPlatformTools

import org.koin.core.annotation.Factory

@Factory
class IsRunningOnEmulatorUseCase(
    private val platform: IPlatformTools
) {
    operator fun invoke(): Boolean {
        return platform.isRunningOnEmulator
    }
}
