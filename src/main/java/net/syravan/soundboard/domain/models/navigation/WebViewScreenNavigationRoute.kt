/*
 * Declares a navigation route whose arguments are a required URL plus an optional title and three
 * flags.
 */
package net.syravan.soundboard.domain.models.navigation

import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.modules.navigator.NavigationRoute

object WebViewScreenNavigationRoute : NavigationRoute<WebViewScreenNavigationRoute.Args>() {

    /**
     * The path sits under the environment's deeplink scheme.
     */
    override val path: String = VMBuildConfig.ENVIRONMENT.deeplinkScheme + "://nav/webview"

    /**
     * Apart from url, all fields have defaults: title is null, closeOnDeeplinkNavigation is true
     * and the other two flags are false.
     */
    data class Args(
        val url: String,
        val title: String? = null,
        val closeOnDeeplinkNavigation: Boolean = true,
        val applyAutoLoginFix: Boolean = false,
        val deleteWebViewCookies: Boolean = false
    )

}
