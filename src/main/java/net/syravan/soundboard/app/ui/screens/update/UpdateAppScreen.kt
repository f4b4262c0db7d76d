/*
 * Shows a full-screen "update required" prompt with a title, an illustration, a description and
 * one button, whose tap goes straight to the view model's onAppInStoreButtonTap. The layout
 * depends on screen orientation. Portrait stacks everything in one column. Any other orientation
 * puts the title and image on the left half and the description on the right. The whole content
 * scrolls vertically, and the private containers only draw text and images, so the view model is
 * the only place the screen passes events to.
 */
package net.syravan.soundboard.app.ui.screens.update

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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.molecules.RoundedCornersButton
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.app.ui.tokens.colorTextDefault
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.presentation.updateapp.UpdateAppScreenViewModel
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * The view model comes from Koin with navRequest passed through parametersOf, so it is built for
 * this navigation request. The default argument lets a caller supply its own model instead.
 */
@Composable
fun UpdateAppScreen(
    navRequest: NavigationRequest<*>,
    model: UpdateAppScreenViewModel = koinViewModel { parametersOf(navRequest) }
) {
    // Reading LocalConfiguration makes the screen recompose on rotation. Only ORIENTATION_PORTRAIT
    // selects the stacked layout, so square or undefined orientations take the two-column branch.
    val isPortrait =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT

    // The 32dp horizontal padding applies to every child, including the button. Scrolling keeps
    // content reachable when it is taller than the screen, as in landscape.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 32.dp)
            .verticalScroll(state = rememberScrollState())
    ) {
        if (isPortrait) {
            Spacer(Modifier.height(24.dp))
            TitleContainer()
            Spacer(Modifier.height(24.dp))
            ImageContainer()
            Spacer(Modifier.height(24.dp))
            DescriptionContainer()
        } else {
            Spacer(Modifier.height(16.dp))
            // Both inner columns weigh 1f, so they split the width equally. For example, 800dp
            // minus 64dp of padding leaves 368dp each. The extra 36dp padding around the
            // description then narrows its text to 296dp.
            Row(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.weight(1f)) {
                    Spacer(Modifier.height(16.dp))
                    TitleContainer()
                    Spacer(Modifier.height(16.dp))
                    ImageContainer(
                        modifier = Modifier.fillMaxWidth()
                    )
                }
                Column(modifier = Modifier.weight(1f)) {
                    Spacer(Modifier.height(8.dp))
                    DescriptionContainer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(36.dp)
                    )
                }
            }
        }
        Spacer(Modifier.weight(1f))
        // The method reference forwards the tap without wrapping it, so the screen holds no state
        // of its own.
        ActionsContainer(onClick = model::onAppInStoreButtonTap)
        Spacer(Modifier.height(16.dp))
    }
}

@Composable
private fun ImageContainer(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
    ) {
        // A null contentDescription leaves the image unannounced to accessibility services.
        // FillWidth scales the image to the column's width, with height following its aspect
        // ratio.
        Image(
            painter = painterResource(R.drawable.update_required),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.FillWidth
        )
    }
}

@Composable
private fun TitleContainer(modifier: Modifier = Modifier) {
    // The full-width column lets CenterHorizontally centre the title across the available width.
    Column(
        modifier = modifier
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = Lokalise.updateRequiredTitle,
            color = colorTextDefault,
            style = VMTextStyle.body1.style
        )
    }
}

@Composable
private fun DescriptionContainer(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
    ) {
        Text(
            text = Lokalise.updateRequiredDescription,
            color = colorTextDefault,
            textAlign = TextAlign.Justify,
            style = VMTextStyle.body1.style
        )
    }
}

@Composable
private fun ActionsContainer(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The test tag gives UI tests a fixed handle on this button, which is full width and 56dp
        // tall.
        RoundedCornersButton(
            onTap = onClick,
            modifier = Modifier
                .testTag("UpdateAppRequiredDownloadButton")
                .fillMaxWidth()
                .height(56.dp)
        ) {
            UpdateRequiredMainButton()
        }
    }
}
