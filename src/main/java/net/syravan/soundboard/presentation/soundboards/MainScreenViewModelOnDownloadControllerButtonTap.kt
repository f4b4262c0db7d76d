package net.syravan.soundboard.presentation.soundboards

import kotlinx.coroutines.delay
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.models.common.CommonUrls
import net.syravan.soundboard.domain.models.featureflag.FeatureFlagsKeys
import net.syravan.soundboard.domain.modules.platform.Platform

internal suspend fun MainScreenViewModel.onDownloadControllerButtonTap() {
    // On iOS, wait briefly before opening the web view
    if (Platform.isIOS()) { delay(400) }
    val commonUrlsFlow = getFeatureFlagParameterUseCase(FeatureFlagsKeys.commonUrls)
    // Reads the flag's current value once without waiting, so a null flag or missing PC download
    // URL makes this tap do nothing.
    val commonUrls = commonUrlsFlow.state.value
    commonUrls?.downloadSyravanForPC?.let {
        navigateToWebViewUseCase(it, Lokalise.vmForPCScreenDownloadButtonText)
    }
}
