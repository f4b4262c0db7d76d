/*
 * Koin factory that opens the in-app WebView screen by packing its options into a route request
 * and passing it to the general navigation use case.
 */
package net.syravan.soundboard.domain.usecases.web

import net.syravan.soundboard.domain.models.navigation.WebViewScreenNavigationRoute
import net.syravan.soundboard.domain.usecases.navigation.NavigateToUseCase

import org.koin.core.annotation.Factory

@Factory
class NavigateToWebViewUseCase(
    private val navigateToUseCase: NavigateToUseCase
) {
    /**
     * Unless overridden, the screen closes on deeplink navigation, skips the auto-login fix and
     * keeps cookies; returns whatever NavigateToUseCase reports.
     */
    suspend operator fun invoke(
        url: String,
        title: String? = null,
        closeOnDeeplinkNavigation: Boolean = true,
        applyAutoLoginFix: Boolean = false,
        deleteWebViewCookies: Boolean = false,
    ): Boolean = navigateToUseCase.invoke(
        WebViewScreenNavigationRoute.request(
            WebViewScreenNavigationRoute.Args(url, title, closeOnDeeplinkNavigation, applyAutoLoginFix, deleteWebViewCookies)
        )
    )
}
