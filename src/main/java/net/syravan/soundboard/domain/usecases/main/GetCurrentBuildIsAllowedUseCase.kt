/*
 * Decides whether the running build may still be used by comparing its version code with a minimum
 * version code read from a feature flag. The flag key depends on the platform, and the current
 * code is parsed from the version string supplied by GetVersionCodeStringUseCase.
 */
package net.syravan.soundboard.domain.usecases.main

import net.syravan.soundboard.domain.models.featureflag.FeatureFlagKey
import net.syravan.soundboard.domain.models.featureflag.FeatureFlagsKeys
import net.syravan.soundboard.domain.modules.platform.Platform
import net.syravan.soundboard.domain.usecases.featureflags.GetFeatureFlagParameterUseCase
import net.syravan.soundboard.domain.usecases.settings.GetVersionCodeStringUseCase

import org.koin.core.annotation.Factory

@Factory
class GetCurrentBuildIsAllowedUseCase(
    private val getFeatureFlagParameterUseCase: GetFeatureFlagParameterUseCase,
    private val getVersionCodeStringUseCase: GetVersionCodeStringUseCase
) {
    operator fun invoke(): Boolean {
        val minAllowedVersionCodeKey: FeatureFlagKey<Int> =
            if (Platform.isIOS) FeatureFlagsKeys.minAllowedVersionCodeiOS else FeatureFlagsKeys.minAllowedVersionCodeAndroid
        // The flag's value is read once per call. If it has no value, the minimum becomes 0, so
        // any build passes.
        val minAllowedVersionCode = getFeatureFlagParameterUseCase(minAllowedVersionCodeKey).state.value ?: 0
        // Keep only the version code written between the parentheses.
        val currentVersionCode = getVersionCodeStringUseCase().substringAfter("(").substringBefore(")").toInt()
        return currentVersionCode >= minAllowedVersionCode
    }
}
