/*
 * Renders the screen for renaming a soundboard: an app bar with a back button, a name field with a
 * character-count line, and a save button at the bottom. The view model comes from Koin, built
 * with the navigation request as its parameter. The UI only reads the view model's state flows and
 * sends user actions back to it. Typing goes to setName, and soundboardName, nameCharInfo and
 * updateButtonEnabled decide what is shown. Back and save taps are forwarded to dispatchOnBack and
 * onUpdateSoundboardButtonTap.
 */
package net.syravan.soundboard.app.ui.screens.soundboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.ui.atoms.VMText
import net.syravan.soundboard.app.ui.atoms.VMTextField
import net.syravan.soundboard.app.ui.molecules.AppBarButton
import net.syravan.soundboard.app.ui.molecules.BottomConfirmButton
import net.syravan.soundboard.app.ui.molecules.VMAppBar
import net.syravan.soundboard.app.ui.navigation.ScreenComp
import net.syravan.soundboard.app.ui.tokens.gray500
import net.syravan.soundboard.app.ui.tokens.neutralMain
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.presentation.common.flow.CStateFlow
import net.syravan.soundboard.presentation.soundboards.EditSoundboardScreenViewModel
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * The model defaults to a Koin view model created with navRequest, so a caller can pass its own
 * instance instead.
 */
@Composable
fun EditSoundboardScreen(
    navRequest: NavigationRequest<*>,
    model: EditSoundboardScreenViewModel = koinViewModel { parametersOf(navRequest) },
) {
    // Collected as Compose state so the save button recomposes whenever the view model enables or
    // disables it.
    val bottomButtonEnabled by model.updateButtonEnabled.collectAsState()

    ScreenComp(
        model,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    horizontal = 0.dp,
                    vertical = 0.dp,
                ),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            VMAppBar(
                title = Lokalise.editSoundboardScreenTitle,
                leadingButtons = listOf(AppBarButton.Backward),
                leadingButtonAction = { model.dispatchOnBack() },
            )

            Spacer(Modifier.height(24.dp))

            // This column fills the space left under the app bar and uses SpaceBetween, so the
            // name section stays at the top and the confirm button is pushed to the bottom edge.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        horizontal = 0.dp,
                        vertical = 0.dp,
                    ),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.SpaceBetween,
            ) {
                // The flows are passed unread, so the name and character info are collected inside
                // the child and their changes do not require this outer layout to read them.
                EditSoundboardComp(
                    nameFlow = model.soundboardName,
                    charInfoFlow = model.nameCharInfo,
                    onNameChange = model::setName,
                )

                BottomConfirmButton(
                    title = Lokalise.editButtonSaveChanges,
                    enabled = bottomButtonEnabled,
                    onTapButton = model::onUpdateSoundboardButtonTap,
                )
            }
        }
    }
}

/**
 * The text field is controlled: the text shown comes only from nameFlow, so a keystroke appears
 * only after the view model takes it through onNameChange and emits it back.
 */
@Composable
private fun EditSoundboardComp(
    nameFlow: CStateFlow<String>,
    charInfoFlow: CStateFlow<String>,
    onNameChange: (String) -> Unit,
) {
    val name by nameFlow.collectAsState()
    val charInfo by charInfoFlow.collectAsState()

    Column(
        modifier = Modifier.padding(
            horizontal = 16.dp,
            vertical = 0.dp,
        ),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        Spacer(Modifier.height(24.dp))

        VMText(
            text = Lokalise.editSoundboardNameTitle,
            textStyle = VMTextStyle.body2,
            color = neutralMain,
        )

        Spacer(Modifier.height(12.dp))

        VMTextField(
            text = name,
            placeholder = Lokalise.editSoundboardNamePlaceholder,
            onValueChange = onNameChange,
        )

        Spacer(Modifier.height(4.dp))

        // charInfo is produced by the view model and only formatted here by
        // Lokalise.textFieldCharInfo.
        VMText(
            text  = Lokalise.textFieldCharInfo(charInfo),
            textStyle  = VMTextStyle.body3,
            color  = gray500,
        )
    }
}
