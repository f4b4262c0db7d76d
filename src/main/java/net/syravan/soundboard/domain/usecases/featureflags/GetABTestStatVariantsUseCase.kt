/*
 * Builds one label for each A/B test flag: its key, two underscores, then the repository's
 * treatment. It falls back to default_app_values when there is no parameter or no treatment, so
 * key x with treatment B gives x__B.
 */
package net.syravan.soundboard.domain.usecases.featureflags

import net.syravan.soundboard.domain.models.featureflag.FeatureFlagsKeys
import net.syravan.soundboard.domain.modules.IFeatureFlagRepository

import org.koin.core.annotation.Factory

@Factory
class GetABTestStatVariantsUseCase(private val repository: IFeatureFlagRepository) {

    operator fun invoke(): List<String> {
        return FeatureFlagsKeys.keysList.filter { it.isABTest }.map {
            val param = repository.getParameter(it)
            "${it.key}__${param?.treatment ?: "default_app_values"}"
        }
    }

}
