/*
 * Opens the feedbackSurveyUrl from the commonUrls feature flag through ExternalWebOpenUseCase and
 * reports whether such a URL existed.
 */
package net.syravan.soundboard.domain.usecases.syravan

import net.syravan.soundboard.domain.models.common.CommonUrls
import net.syravan.soundboard.domain.models.featureflag.FeatureFlagsKeys
import net.syravan.soundboard.domain.usecases.featureflags.GetFeatureFlagParameterUseCase
import net.syravan.soundboard.domain.usecases.web.ExternalWebOpenUseCase

import org.koin.core.annotation.Factory

@Factory
class OpenDownloadWebUseCase(
    private val externalWebOpenUseCase: ExternalWebOpenUseCase,
    private val getFeatureFlagParameterUseCase: GetFeatureFlagParameterUseCase
) {
    suspend operator fun invoke(): Boolean {
        // Reads the flag's current value once, and a null flag or URL returns false without
        // opening anything.
        val url = getFeatureFlagParameterUseCase.invoke<CommonUrls?>(FeatureFlagsKeys.commonUrls).state.value?.feedbackSurveyUrl

        url?.let {
            externalWebOpenUseCase(it)
            // True does not depend on what the opener returns.
            return true
        }

        return false
    }
}
