/*
 * Renders a developer-menu screen that shows sample Soundboard components in a padded vertical
 * stack under an app bar. The view model comes from Koin, built with the navigation request as its
 * parameter. The screen reads the text-field state from the view model and sends back taps and
 * text edits to it. The field shows only what vmTextFieldText emits, so typed text appears only if
 * the view model updates that state.
 */
package net.syravan.soundboard.app.ui.screens.devmenu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import net.syravan.soundboard.app.ui.atoms.VMButton
import net.syravan.soundboard.app.ui.atoms.VMTextField
import net.syravan.soundboard.app.ui.atoms.VMText
import net.syravan.soundboard.app.ui.molecules.AppBarButton
import net.syravan.soundboard.app.ui.molecules.VMAppBar
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.app.ui.tokens.aquamarine500
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.presentation.devmenu.StorybookViewModel

import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * When no model is passed, Koin builds the view model with navRequest as its parameter, so callers
 * usually pass only the request.
 */
@Suppress("ktlint:standard:function-naming")
@Composable
fun StorybookScreen(
    navRequest: NavigationRequest<*>,
    model: StorybookViewModel = koinViewModel(parameters = { parametersOf(navRequest) }),
) {
    // Collecting as state makes the screen recompose each time vmTextFieldText emits a new value.
    val text by model.vmTextFieldText.collectAsState()

    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        VMAppBar(
            leadingButtons = listOf(AppBarButton.Backward),
            leadingButtonAction = { model.dispatchOnBack() },
            title = "Storybook",
        )

        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            VMText(modifier = Modifier.fillMaxWidth(), text = "Hi I'm a Soundboard label in body1 and Aquamarine500 🐒", textStyle = VMTextStyle.body1, color = aquamarine500)
            // onTap is empty, so the button is shown but does nothing when tapped.
            VMButton(modifier = Modifier.width(140.dp), title = "I'm a button", enabled = true, showLoader = false, onTap = {})
            // onValueChange only forwards the edit, and the field text comes back through the
            // collected state rather than from local state.
            VMTextField(placeholder = "This is the placeholder", text = text, onValueChange = { model.updateTextFileText(it) })
        }
    }
}
