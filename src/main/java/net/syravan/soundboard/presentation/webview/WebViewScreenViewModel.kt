/*
 * Exposes the web view screen's navigation arguments as read-only properties and routes deeplink
 * URLs from the page to the URL-handling use case. Koin supplies the navigation request as an
 * injected parameter for each instance.
 */
package net.syravan.soundboard.presentation.webview

import kotlinx.coroutines.launch
import net.syravan.soundboard.domain.models.navigation.WebViewScreenNavigationRoute
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.domain.usecases.navigation.HandleUrlUseCase
import net.syravan.soundboard.domain.usecases.navigation.PopBackUseCase
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModel
import org.koin.core.annotation.Factory
import org.koin.core.annotation.InjectedParam

@Factory
class WebViewScreenViewModel(
    @InjectedParam private val navRequest: NavigationRequest<WebViewScreenNavigationRoute.Args>,
    private val popBackUseCase: PopBackUseCase,
    private val handleUrlUseCase: HandleUrlUseCase
) : VMViewModel() {
    companion object {
        private const val TAG = "WebViewScreenViewModel"
    }

    /**
     * Throws if the request carries no args, whereas the boolean flags below fall back to false.
     */
    val argUrl: String get() = navRequest.args!!.url
    val argTitle: String? get() = navRequest.args!!.title
    val argCloseOnDeeplinkNavigation: Boolean get() = navRequest.args?.closeOnDeeplinkNavigation ?: false
    val argAutoLoginFix: Boolean get() = navRequest.args?.applyAutoLoginFix ?: false
    val deleteWebViewCookies: Boolean get() = navRequest.args?.deleteWebViewCookies ?: false

    fun onDeeplinkNavigationRequested(url: String) {
        viewModelScope.launch {
            // When the flag is set, this screen is popped before the URL is handled; both steps
            // run in order within one coroutine.
            if (argCloseOnDeeplinkNavigation) {
                popBackUseCase.invoke()
            }

            handleUrlUseCase.invoke(url)
        }
    }
}
