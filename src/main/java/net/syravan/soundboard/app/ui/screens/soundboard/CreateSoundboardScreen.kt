/*
 * Builds the screen for creating a soundboard: an app bar with a back button, a cover image, a
 * name field with a character hint, and a create button pinned to the bottom. All state lives in
 * the view model, which Koin builds with the navigation request as its parameter. The composables
 * collect its state flows and send user actions back to it. The name field shows only what
 * soundboardName publishes, so typed text appears as the view model applies it through setName.
 */
package net.syravan.soundboard.app.ui.screens.soundboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.R
import net.syravan.soundboard.app.ui.atoms.VMText
import net.syravan.soundboard.app.ui.atoms.VMTextField
import net.syravan.soundboard.app.ui.molecules.AppBarButton
import net.syravan.soundboard.app.ui.molecules.BottomConfirmButton
import net.syravan.soundboard.app.ui.molecules.VMAppBar
import net.syravan.soundboard.app.ui.navigation.ScreenComp
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.app.ui.tokens.gray500
import net.syravan.soundboard.app.ui.tokens.neutralMain
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.presentation.common.flow.CStateFlow
import net.syravan.soundboard.presentation.soundboards.CreateSoundboardScreenViewModel
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * By default Koin resolves the view model and passes navRequest as its parameter. A caller may
 * pass its own model instead.
 */
@Composable
fun CreateSoundboardScreen(
    navRequest: NavigationRequest<*>,
    model: CreateSoundboardScreenViewModel = koinViewModel { parametersOf(navRequest) },
) {
    // Collected as Compose state so the button's enabled flag recomposes whenever
    // createButtonEnabled emits.
    val bottomButtonEnabled by model.createButtonEnabled.collectAsState()
    // Can be null, so the tap handler calls hide through a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current

    ScreenComp(model) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 0.dp, vertical = 0.dp)
        ) {
            VMAppBar(
                title = Lokalise.createSoundboardScreenTitle,
                leadingButtons = listOf(AppBarButton.Backward),
                leadingButtonAction = {
                    model.dispatchOnBack()
                }
            )

            Spacer(modifier = Modifier.height(24.dp))

            // SpaceBetween keeps the form at the top and pushes the confirm button to the bottom
            // of the height left under the app bar.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 0.dp, vertical = 0.dp),
                verticalArrangement = Arrangement.SpaceBetween
            ) {

                // The name and the character hint are passed as flows and collected inside. The
                // cover URL is passed as a plain value.
                CreateSoundboardComp(
                    flow = model.soundboardName,
                    nameCharInfo = model.nameCharInfo,
                    onSoundboardNameChanged = model::setName,
                    coverUrl = model.coverUrl
                )

                // The keyboard is hidden before the model handles the tap, so it is already
                // closing when the create action runs.
                BottomConfirmButton(
                    title = Lokalise.createSoundboardCreateButton,
                    enabled = bottomButtonEnabled,
                    onTapButton = {
                        keyboardController?.hide()
                        model.onCreateSoundboardButtonTap()
                    }
                )
            }
        }
    }
}

/**
 * Collects both flows itself, so only this section recomposes as the user types or the hint
 * changes.
 */
@Composable
private fun CreateSoundboardComp(
    flow: CStateFlow<String>,
    nameCharInfo: CStateFlow<String>,
    onSoundboardNameChanged: (String) -> Unit,
    coverUrl: String? = null
) {
    val name by flow.collectAsState()
    val charInfo by nameCharInfo.collectAsState()

    Column(
        modifier = Modifier.padding(vertical = 0.dp, horizontal = 16.dp)
    ) {
        SelectedSoundImageComp(
            modifier = Modifier.size(80.dp),
            coverUrl = coverUrl
        )

        Spacer(modifier = Modifier.height(24.dp))

        VMText(
            text = Lokalise.createSoundboardNameTitle,
            textStyle = VMTextStyle.body2,
            color = neutralMain
        )

        Spacer(modifier = Modifier.height(12.dp))

        // The field's text always comes from the collected name, and every edit goes straight to
        // onSoundboardNameChanged.
        VMTextField(
            text = name,
            onValueChange = onSoundboardNameChanged,
            placeholder = Lokalise.createSoundboardNamePlaceholder
        )

        Spacer(modifier = Modifier.height(4.dp))

        // The hint text is whatever nameCharInfo holds, formatted through
        // Lokalise.textFieldCharInfo.
        VMText(
            text = Lokalise.textFieldCharInfo(charInfo),
            textStyle = VMTextStyle.body3,
            color = gray500
        )
    }
}

@Composable
private fun SelectedSoundImageComp(modifier: Modifier = Modifier, coverUrl: String? = null) {
    val context = LocalContext.current
    // The container and the image use the same 16 dp rounded shape, so the cropped image keeps
    // rounded corners inside the 80 dp box.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        // Crossfade softens the swap from blank to loaded image, and disk caching lets a cover
        // already fetched load again without the network.
        AsyncImage(
            // Falls back to the placeholder cover when no URL is set
            model = ImageRequest.Builder(context)
                .data(coverUrl ?: R.drawable.empty_soundboard)
                .crossfade(true)
                .diskCachePolicy(CachePolicy.ENABLED)
                .build(),
            contentDescription = "",
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(16.dp)),
            contentScale = ContentScale.Crop
        )
    }
}
