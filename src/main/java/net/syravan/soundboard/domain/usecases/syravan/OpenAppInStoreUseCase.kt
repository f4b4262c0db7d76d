/*
 * Picks the app's store link from the commonUrls feature flag and hands it to
 * ExternalWebOpenUseCase. iOS uses appInAppStore, and every other platform uses appInPlayStore.
 */
package net.syravan.soundboard.domain.usecases.syravan

import net.syravan.soundboard.domain.models.common.CommonUrls
import net.syravan.soundboard.domain.models.featureflag.FeatureFlagsKeys
import net.syravan.soundboard.domain.modules.platform.Platform
import net.syravan.soundboard.domain.usecases.featureflags.GetFeatureFlagParameterUseCase
import net.syravan.soundboard.domain.usecases.web.ExternalWebOpenUseCase

import org.koin.core.annotation.Factory

@Factory
class OpenAppInStoreUseCase(
    private val externalWebOpenUseCase: ExternalWebOpenUseCase,
    private val getFeatureFlagParameterUseCase: GetFeatureFlagParameterUseCase
) {
    operator fun invoke(): Boolean {
        val url = if (Platform.isIOS) {
            // Only the flag's current value is read. If the value or the link is null, nothing
            // opens and the result is false.
            getFeatureFlagParameterUseCase.invoke<CommonUrls?>(FeatureFlagsKeys.commonUrls).state.value?.appInAppStore
        } else {
            getFeatureFlagParameterUseCase.invoke<CommonUrls?>(FeatureFlagsKeys.commonUrls).state.value?.appInPlayStore
        }

        url?.let {
            externalWebOpenUseCase(it)
            // The opener's own result is ignored, so true only means a URL was found.
            return true
        }

        return false
    }
}
