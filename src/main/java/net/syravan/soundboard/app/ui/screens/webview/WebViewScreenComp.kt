/*
 * Builds a full-screen web page screen: a dark column with an app bar that shows a title and a
 * back button, above a WebView. Its view model is created through Koin with the navigation request
 * as parameter and supplies the title, URL, back action and deeplink handler.
 */
package net.syravan.soundboard.app.ui.screens.webview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import net.syravan.soundboard.app.ui.molecules.AppBarButton
import net.syravan.soundboard.app.ui.molecules.VMAppBar
import net.syravan.soundboard.app.ui.navigation.ScreenComp
import net.syravan.soundboard.app.ui.tokens.gray900
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.presentation.webview.WebViewScreenViewModel
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
fun WebViewScreenComp(navRequest: NavigationRequest<*>, model: WebViewScreenViewModel = koinViewModel { parametersOf(navRequest) }) {
  ScreenComp(model) {
    Column(
      modifier = Modifier.fillMaxSize().background(gray900),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {
      // A missing title argument shows as an empty app bar title.
      val title = model.argTitle ?: ""
      val buttons = setOf(AppBarButton.Backward)
      VMAppBar(
        title = title,
        leadingButtons = buttons,
        leadingButtonAction = { model.dispatchOnBack() }
      )
      // Deeplink clicks inside the page are passed to the view model, and gray900 gives the
      // WebView the same background as the column.
      WebViewComp(model.argUrl, model::onDeeplinkNavigationRequested, gray900)
    }
  }
}
