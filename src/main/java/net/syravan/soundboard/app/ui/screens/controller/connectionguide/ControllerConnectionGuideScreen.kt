/*
 * Shows a guide for connecting a controller, ending with a scan button.
 * ControllerConnectionGuideScreen gets its view model from Koin, built from the navigation
 * request, and wraps its content in ScreenComp. Inside one vertically scrolling column it lays out
 * an image block, a numbered list of steps and an actions block. Device orientation decides
 * whether the image and the steps stack vertically or sit side by side. User input reaches only
 * the view model: the back button calls dispatchOnBack and the scan button calls onScanButtonTap.
 */
package net.syravan.soundboard.app.ui.screens.controller.connectionguide

import android.content.res.Configuration
import androidx.compose.foundation.Image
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.molecules.AppBarButton
import net.syravan.soundboard.app.ui.molecules.RoundedCornersButton
import net.syravan.soundboard.app.ui.molecules.VMAppBar
import net.syravan.soundboard.app.ui.navigation.ScreenComp
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.app.ui.tokens.whiteshades800
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.presentation.controller.connectionguide.ControllerConnectionGuideScreenViewModel
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Koin resolves the default model with navRequest as its parameter, so callers usually pass only
 * the request, while a preview or test can pass its own model.
 */
@Composable
fun ControllerConnectionGuideScreen(
    navRequest: NavigationRequest<*>,
    model: ControllerConnectionGuideScreenViewModel = koinViewModel { parametersOf(navRequest) },
) {
    // The orientation is read from LocalConfiguration.current, so a rotation that changes the
    // configuration recomposes the screen and swaps between the two layouts.
    val isPortrait = LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT

    ScreenComp(viewModel = model) {
        VMAppBar(
            title = Lokalise.controllerConnectionGuideScreenTitle,
            leadingButtons = listOf(AppBarButton.Backward),
            leadingButtonAction = { model.dispatchOnBack() },
        )

        // Padding is applied before verticalScroll, so the 32dp side margins stay fixed while the
        // content scrolls inside them.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 32.dp)
                .verticalScroll(rememberScrollState()),
        ) {
            if (isPortrait) {
                Spacer(modifier = Modifier.height(16.dp))
                ImageContainer()
                Spacer(modifier = Modifier.height(36.dp))
                TextContainer()
            } else {
                // In landscape, both children get weight 1f and split the width left after the
                // 36dp spacer equally. For example, 500dp of row width gives each child 232dp.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    ImageContainer(Modifier.weight(1f))
                    Spacer(modifier = Modifier.width(36.dp))
                    TextContainer(Modifier.weight(1f))
                }
            }

            Spacer(modifier = Modifier.weight(1f))

            ActionsContainer(model)
        }
    }
}

/**
 * The image fills the width it is given. ContentScale.FillWidth sets its height from the aspect
 * ratio, and the corners are clipped to 8dp. With a null contentDescription, accessibility
 * services skip the image, so the centred header below carries its meaning.
 */
@Composable
private fun ImageContainer(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
    ) {
        Image(
            painter = painterResource(R.drawable.controller_guide),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.FillWidth,
        )
        Spacer(modifier = Modifier.height(24.dp))
        Text(
            text = Lokalise.controllerConnectionGuideScreenHeader,
            modifier = Modifier.fillMaxWidth(),
            color = whiteshades800,
            textAlign = TextAlign.Center,
            style = VMTextStyle.body1.style,
        )
    }
}

@Composable
private fun TextContainer(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
    ) {
        Text(
            text = Lokalise.controllerConnectionGuideScreenHowTo,
            color = whiteshades800,
            style = VMTextStyle.body1.style,
        )
        Spacer(modifier = Modifier.height(8.dp))

        // Each step is numbered by its list position plus one, so index 0 shows "1." and index 4
        // shows "5.". Adding or reordering a string here renumbers the steps automatically.
        listOf(
            Lokalise.controllerConnectionGuideScreenText1,
            Lokalise.controllerConnectionGuideScreenText2,
            Lokalise.controllerConnectionGuideScreenText3,
            Lokalise.controllerConnectionGuideScreenText4,
            Lokalise.controllerConnectionGuideScreenText5
        ).forEachIndexed { index, text ->

            Row {
                // The number column has a fixed 24dp width with 8dp end padding, leaving 16dp.
                // Right alignment keeps "1." to "5." flush against the step text, which starts at
                // the same x for every row.
                Text(
                    text = "${index + 1}.",
                    modifier = Modifier
                        .width(24.dp)
                        .padding(end = 8.dp),

                    color = whiteshades800,
                    textAlign = TextAlign.End,
                    style = VMTextStyle.body1Bold.style,
                )
                Text(
                    text = text,
                    color = whiteshades800,
                    style = VMTextStyle.body1.style,
                )
            }
            // The spacer runs after every step, including the last, so a 24dp gap also follows
            // step 5.
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}

@Composable
private fun ActionsContainer(model: ControllerConnectionGuideScreenViewModel, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
    ) {
        // UI tests can use this test tag to find the button. Changing the string breaks any lookup
        // that uses it.
        RoundedCornersButton(
            modifier = Modifier
                .testTag("ControllerConnectionGuideScreenScanButton")
                .fillMaxWidth(),
            onTap = model::onScanButtonTap,
        ) {
            `lambda-1`()
        }
        // The trailing 24dp spacer keeps the button off the bottom edge of the scrolled content.
        Spacer(modifier = Modifier.height(24.dp))
    }
}
