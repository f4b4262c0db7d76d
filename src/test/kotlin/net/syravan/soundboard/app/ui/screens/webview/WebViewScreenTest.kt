/*
 * Shows the web-view screen for a local page and title, then finds the WebView in the activity's
 * view tree and inspects it through Robolectric shadows; the last loaded URL must be the requested
 * one. Two built link requests go to the installed client. A plain http link is left to the page.
 * A link in the build's deeplink scheme is taken by the app and started as an activity with that
 * link as its data.
 */
package net.syravan.soundboard.app.ui.screens.webview

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import net.syravan.localservers.LocalServers
import net.syravan.soundboard.app.ui.screens.AppScreenTest
import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.models.navigation.WebViewScreenNavigationRoute
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The in-app web page: its title and URL, and app links in the page handed to the app. */
class WebViewScreenTest : AppScreenTest() {

    /**
     * Depth-first: returns the view itself if it is a WebView, otherwise the first one found among
     * its children in order, and null if there is none.
     */
    private fun View.webView(): WebView? = this as? WebView
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).webView() } }

    /**
     * A main-frame GET with a gesture and no headers, as a tapped link to url.
     */
    private fun linkTo(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun pageLoadsAndAppLinksGoToTheApp() {
        val url = LocalServers.STATIC_CONTENT_URL
        show { WebViewScreenComp(WebViewScreenNavigationRoute.request(WebViewScreenNavigationRoute.Args(url, "Local page"))) }
        waitForText("Local page")
        val web = compose.activity.window.decorView.webView()!!
        assertEquals(url, shadowOf(web).lastLoadedUrl)

        // A web link stays in the page; a link in the app's scheme is opened by the app.
        val client = shadowOf(web).webViewClient
        assertFalse(client.shouldOverrideUrlLoading(web, linkTo("http://localhost/other")))
        val appLink = "${VMBuildConfig.ENVIRONMENT.deeplinkScheme}://nav/settings"
        assertTrue(client.shouldOverrideUrlLoading(web, linkTo(appLink)))
        val activity = shadowOf(compose.activity)
        waitFor("the app link to open") { activity.peekNextStartedActivity()?.dataString == appLink }
    }
}
