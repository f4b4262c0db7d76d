/*
 * Exposes the settings screen's legal and account links, all read from the common-URLs
 * feature-flag parameter. Each public property goes through the private commonUrls getter, so
 * every read asks the feature-flag use case again and can reflect a changed flag value.
 */
package net.syravan.soundboard.domain.usecases.settings

import net.syravan.soundboard.domain.models.common.CommonUrls
import net.syravan.soundboard.domain.models.featureflag.FeatureFlagsKeys
import net.syravan.soundboard.domain.usecases.featureflags.GetFeatureFlagParameterUseCase

import org.koin.core.annotation.Factory

@Factory
class GetSettingsUrlsUseCase(
    private val getFeatureFlagParameterUseCase: GetFeatureFlagParameterUseCase,
) {
    /**
     * The `!!` throws NullPointerException when the flag's state value is null, so every URL
     * property below fails the same way in that case.
     */
    private val commonUrls: CommonUrls
        get() =
            getFeatureFlagParameterUseCase(FeatureFlagsKeys.commonUrls).state.value!!

    val termsUrl: String
        get() = commonUrls.termsUrl

    val privacyUrl: String
        get() = commonUrls.privacyPolicyUrl

    val ipGuidelinesUrl: String
        get() = commonUrls.ipGuidelinesUrl

    val communityGuidelinesUrl: String
        get() = commonUrls.communityGuidelinesUrl

    val copyrightPolicyUrl: String
        get() = commonUrls.copyrightPolicyUrl

    val deactivateAccountUrl: String
        get() = commonUrls.deactivateAccountUrl
}
