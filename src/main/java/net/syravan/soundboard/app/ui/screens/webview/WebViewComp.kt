/*
 * Hosts an Android WebView inside Compose that fills its parent, with JavaScript enabled and an
 * optional background color. Links whose scheme matches the environment's deeplink scheme go to
 * the callback instead of loading; other links get the default WebView handling.
 */
package net.syravan.soundboard.app.ui.screens.webview

import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.viewinterop.AndroidView
import net.syravan.soundboard.domain.models.common.VMBuildConfig

@Composable
fun WebViewComp(url: String, onDeeplinkNavigationRequested: ((deeplink: String) -> Unit)? = null, color: Color? = null) {
  AndroidView(
    factory = { context ->
      WebView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT
        )
        webViewClient = object : WebViewClient() {
          override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // Returning true consumes the link. When no callback is given this returns false, so
            // the WebView loads the deeplink itself.
            return if (request?.url?.scheme == VMBuildConfig.ENVIRONMENT.deeplinkScheme) {
              if (onDeeplinkNavigationRequested != null) {
                onDeeplinkNavigationRequested(request.url.toString())
                return true
              } else false
            } else super.shouldOverrideUrlLoading(view, request)
          }
        }
        color?.let { setBackgroundColor(it.toArgb()) }
        settings.javaScriptEnabled = true
        // The factory loads the URL once when the view is created, and the update block calls
        // loadUrl again on each recomposition.
        loadUrl(url)
      }
    },
    update = { it.loadUrl(url) }
  )
}
