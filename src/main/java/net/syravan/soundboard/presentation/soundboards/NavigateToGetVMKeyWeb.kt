package net.syravan.soundboard.presentation.soundboards

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.models.common.CommonUrls
import net.syravan.soundboard.domain.models.featureflag.FeatureFlagsKeys
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.platform.Platform

fun MainScreenViewModel.navigateToGetVMKeyWeb() {
    scope.launch {
        // A missing flag, missing URLs or a null key ends here silently, so nothing is logged or
        // opened.
        val url = (getFeatureFlagParameterUseCase(FeatureFlagsKeys.commonUrls).state.value as CommonUrls?)?.getSyravanKey ?: return@launch
        VMLog.d("MainScreenViewModel", "Opening url: $url")
        // Platforms other than Android and iOS log the URL but open nothing.
        when {
            // Android opens the browser, iOS an in-app web view with a localized title.
            Platform.isAndroid -> externalWebOpenUseCase(url)
            Platform.isIOS -> {
                if (Platform.isIOS) delay(400L)
                navigateToWebViewUseCase(url, Lokalise.downloadSyravanKeyWebViewTitle)
            }
        }
    }
}
