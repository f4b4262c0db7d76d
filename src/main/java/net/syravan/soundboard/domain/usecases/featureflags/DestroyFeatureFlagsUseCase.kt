/*
 * Calls the repository's destroy and returns its Boolean result unchanged, suspending until it
 * finishes.
 */
package net.syravan.soundboard.domain.usecases.featureflags

import net.syravan.soundboard.domain.modules.IFeatureFlagRepository

import org.koin.core.annotation.Factory

@Factory
class DestroyFeatureFlagsUseCase(private val repository: IFeatureFlagRepository) {

    suspend operator fun invoke(): Boolean {
        return repository.destroy()
    }
}
