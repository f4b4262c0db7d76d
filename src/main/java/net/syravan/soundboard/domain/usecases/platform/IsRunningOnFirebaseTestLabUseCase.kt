/*
 * Returns the platform's isRunningOnFirebaseTestLab flag on each call; the return type is inferred
 * from that property.
 */
package net.syravan.soundboard.domain.usecases.platform

import net.syravan.soundboard.domain.modules.platform.IPlatformTools

import org.koin.core.annotation.Factory

@Factory
class IsRunningOnFirebaseTestLabUseCase(
    private val platform: IPlatformTools
) {
    operator fun invoke() = platform.isRunningOnFirebaseTestLab
}
