/*
 * Shows a promo screen with an image, a description text and two action buttons, and forwards back
 * and button taps to a view model. The view model comes from Koin, built with the navigation
 * request. The device orientation decides the layout: in portrait the image sits above the text,
 * and otherwise the two share one row. The buttons follow below in the same scrolling column.
 */
package net.syravan.soundboard.app.ui.screens.controller.vmforpc

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.molecules.AppBarButton
import net.syravan.soundboard.app.ui.molecules.RoundedCornersButton
import net.syravan.soundboard.app.ui.molecules.RoundedCornersButtonStyle
import net.syravan.soundboard.app.ui.molecules.VMAppBar
import net.syravan.soundboard.app.ui.navigation.ScreenComp
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.app.ui.tokens.colorTextDefault
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.presentation.controller.vmforpc.VMForPCScreenViewModel

/**
 * The default model is resolved by Koin with navRequest as its parameter, so a caller may pass its
 * own model instead. The app bar's back button calls dispatchOnBack.
 */
@Composable
fun VMForPCScreen(
    navRequest: NavigationRequest<*>,
    model: VMForPCScreenViewModel = koinViewModel { parametersOf(navRequest) }
) {
    // Returns true only for ORIENTATION_PORTRAIT, so square or undefined orientations take the
    // side-by-side branch.
    fun isPortrait(configuration: Configuration): Boolean {
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    // Reading LocalConfiguration makes this composition recompose when the configuration changes,
    // such as on rotation, so the branch below is chosen again.
    val configuration = LocalConfiguration.current

    ScreenComp(viewModel = model) {
        VMAppBar(
            title = Lokalise.vmForPCScreenTitle,
            leadingButtons = listOf(AppBarButton.Backward),
            leadingButtonAction = { model.dispatchOnBack() }
        )

        // The vertical scroll keeps every part reachable when the height is short, as it often is
        // in landscape.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 32.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            if (isPortrait(configuration)) {
                Spacer(modifier = Modifier.height(32.dp))
                ImageContainer()
                Spacer(modifier = Modifier.height(16.dp))
                TextContainer()
            } else {
                Spacer(modifier = Modifier.height(8.dp))
                // Both children get weight 1f, so they split the width left after the 36dp spacer
                // in half. For example, 700dp of width gives (700 - 36) / 2 = 332dp each.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    ImageContainer(modifier = Modifier.weight(1f))
                    Spacer(modifier = Modifier.width(36.dp))
                    TextContainer(modifier = Modifier.weight(1f))
                }
            }
            Spacer(modifier = Modifier.weight(1f))
            ActionsContainer(model = model)
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

@Composable
private fun ImageContainer(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The null content description marks the image as decorative. FillWidth scales it to the
        // column's width and keeps its aspect ratio, and the clip rounds its corners.
        Image(
            painter = painterResource(R.drawable.vmxpc_promo),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.FillWidth
        )
    }
}

@Composable
private fun TextContainer(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = Lokalise.vmForPCScreenDescription,
            color = colorTextDefault,
            style = VMTextStyle.body1.style
        )
    }
}

@Composable
private fun ActionsContainer(model: VMForPCScreenViewModel, modifier: Modifier = Modifier) {
    // spacedBy puts 12dp between the two buttons and adds no space before or after them.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The test tag lets UI tests find this button. The tap goes straight to the view model
        // through a method reference, and the screen keeps no state of its own.
        RoundedCornersButton(
            modifier = Modifier
                .testTag("VMForPCScreenDownloadButton")
                .fillMaxWidth()
                .height(56.dp),
            style = RoundedCornersButtonStyle.Secondary,
            onTap = model::onDownloadButtonTap,
            content = {
                downloadButtonContent()
            }
        )

        // No style is given here, so this button uses RoundedCornersButton's default style, unlike
        // the Secondary download button above.
        RoundedCornersButton(
            modifier = Modifier
                .testTag("VMForPCScreenControllerButton")
                .fillMaxWidth()
                .height(56.dp),
            onTap = model::onControllerButtonTap,
            content = {
                controllerButtonContent()
            }
        )
    }
}
