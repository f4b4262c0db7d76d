/*
 * Re-fetches every flag listed in FeatureFlagsKeys.keysList from the repository, evaluated against
 * the current user attributes. It yields a map from flag key to FeatureFlagResult, either as a
 * suspend return value or through a callback.
 */
package net.syravan.soundboard.domain.usecases.featureflags

import net.syravan.soundboard.domain.models.analytics.FeatureFlagResult
import net.syravan.soundboard.domain.models.featureflag.FeatureFlagsKeys
import net.syravan.soundboard.domain.modules.IFeatureFlagRepository
import org.koin.core.annotation.Factory

@Factory
internal class RefreshFeatureFlagsParametersUseCase(
    private val repository: IFeatureFlagRepository,
    private val getFeatureFlagUserAttributesUseCase: GetFeatureFlagUserAttributesUseCase
) {

    /**
     * Attributes are read again on each call, so refreshed values reflect the user state at
     * refresh time.
     */
    suspend operator fun invoke(): Map<String, FeatureFlagResult> =
        repository.refreshValues(
            null,
            keys = FeatureFlagsKeys.keysList.map { it.key },
            attributes = getFeatureFlagUserAttributesUseCase.invoke().toMap()
        )

    operator fun invoke(callback: (result: Map<String, FeatureFlagResult>) -> Unit) {
        repository.refreshValues(
            null,
            keys = FeatureFlagsKeys.keysList.map { it.key },
            attributes = getFeatureFlagUserAttributesUseCase.invoke().toMap(),
            callback = callback
        )
    }
}
