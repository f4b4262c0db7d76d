/*
 * Returns the typed parameter for a flag key from the repository. The !! makes the call throw a
 * NullPointerException when the repository has no parameter for that key.
 */
package net.syravan.soundboard.domain.usecases.featureflags

import net.syravan.soundboard.domain.models.featureflag.FeatureFlagKey
import net.syravan.soundboard.domain.models.featureflag.FeatureFlagParameter
import net.syravan.soundboard.domain.modules.IFeatureFlagRepository

import org.koin.core.annotation.Factory

@Factory
class GetFeatureFlagParameterUseCase(private val repository: IFeatureFlagRepository) {

    operator fun <V> invoke(key: FeatureFlagKey<V?>): FeatureFlagParameter<V?> {
        return repository.getParameter(
             key = key
        )!!
    }
}
