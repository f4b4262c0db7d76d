/*
 * Reports whether onboarding is enabled by reading its feature flag at call time.
 */
package net.syravan.soundboard.domain.usecases.main

import net.syravan.soundboard.domain.models.featureflag.FeatureFlagsKeys
import net.syravan.soundboard.domain.usecases.featureflags.GetFeatureFlagParameterUseCase

import org.koin.core.annotation.Factory

@Factory
class IsOnboardingEnabledUseCase(
    private val getFeatureFlagParameterUseCase: GetFeatureFlagParameterUseCase
) {
    operator fun invoke(): Boolean {
        // If the flag has no value yet, onboarding counts as enabled.
        return getFeatureFlagParameterUseCase(FeatureFlagsKeys.onboardingEnabled).state.value ?: true
    }
}
