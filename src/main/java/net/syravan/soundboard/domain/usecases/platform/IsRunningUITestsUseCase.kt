/*
 * Reports whether the platform tools say UI tests are running, reading the property again on every
 * call.
 */
package net.syravan.soundboard.domain.usecases.platform

import net.syravan.soundboard.domain.modules.platform.IPlatformTools

import org.koin.core.annotation.Factory

@Factory
class IsRunningUITestsUseCase(
    private val platform: IPlatformTools
) {
    operator fun invoke(): Boolean {
        return platform.isRunningUITests
    }
}
