/*
 * Screen logic for the VM-for-PC screen: one handler opens the PC download link in a web view, and
 * the other runs the controller connection guide and closes this screen with its result. Both
 * handlers launch coroutines in viewModelScope.
 */
package net.syravan.soundboard.presentation.controller.vmforpc

import kotlinx.coroutines.launch

import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.models.common.CommonUrls
import net.syravan.soundboard.domain.models.featureflag.FeatureFlagsKeys
import net.syravan.soundboard.domain.models.navigation.ControllerConnectionGuideNavigationRoute
import net.syravan.soundboard.domain.models.navigation.ControllerScanCodeNavigationRoute
import net.syravan.soundboard.domain.models.navigation.VMForPCScreenNavigationRoute
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.domain.usecases.featureflags.GetFeatureFlagParameterUseCase
import net.syravan.soundboard.domain.usecases.navigation.NavigateToForResultUseCase
import net.syravan.soundboard.domain.usecases.navigation.PopBackUseCase
import net.syravan.soundboard.domain.usecases.web.NavigateToWebViewUseCase
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModel

import org.koin.core.annotation.Factory
import org.koin.core.annotation.InjectedParam

/**
 * Koin builds a new instance on each injection; the caller supplies navRequest as an injected
 * parameter.
 */
@Factory
class VMForPCScreenViewModel(
    @InjectedParam private val navRequest: NavigationRequest<Unit>,
    private val popBackUseCase: PopBackUseCase,
    private val getFeatureFlagParameterUseCase: GetFeatureFlagParameterUseCase,
    private val navigateToWebViewUseCase: NavigateToWebViewUseCase,
    private val navigateToForResultUseCase: NavigateToForResultUseCase,
) : VMViewModel() {

    companion object {
        private const val TAG = "VMForPCScreenViewModel"
    }

    /**
     * Does nothing when the common URLs flag has no value or lacks the PC download link; otherwise
     * it opens that link with the localized download button text as the title.
     */
    fun onDownloadButtonTap() {
        viewModelScope.launch {
            // Reads the flag's current state value once instead of collecting it; a null value
            // yields null, and a non-null value of another type makes the cast throw.
            val commonUrlsValue = getFeatureFlagParameterUseCase(FeatureFlagsKeys.commonUrls).state.value as CommonUrls?
            commonUrlsValue?.downloadSyravanForPC?.let { downloadUrl ->
                navigateToWebViewUseCase(
                    url = downloadUrl,
                    title = Lokalise.vmForPCScreenDownloadButtonText
                )
            }
        }
    }

    /**
     * This screen is popped only when the guide returns a non-null result, marked successful, that
     * carries connection parameters; any other outcome leaves the screen open.
     */
    fun onControllerButtonTap() {
        viewModelScope.launch {
            // Suspends until the guide finishes. The awaited result is typed as the scan-code
            // route's Result, so the guide must hand back that type.
            val controllerScanResult = navigateToForResultUseCase<ControllerScanCodeNavigationRoute.Result>(
                request = ControllerConnectionGuideNavigationRoute.request()
            ) as ControllerScanCodeNavigationRoute.Result?

            controllerScanResult?.takeIf { it.configuredSuccessfully }?.let { result ->
                result.connectionParameters?.let { connectionParameters ->
                    popBackUseCase.invoke(
                        result = VMForPCScreenNavigationRoute.Result(
                            configuredSuccessfully = true,
                            connectionParameters = connectionParameters
                        )
                    )
                }
            }
        }
    }

}
