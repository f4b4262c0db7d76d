/*
 * Shows a developer screen for editing a controller mock datasource, built on a view model that
 * Koin creates with the incoming navigation request. The screen holds no logic of its own: the
 * content composable renders the model's viewState, and each user action is passed straight to a
 * view-model method by reference.
 */
package net.syravan.soundboard.app.ui.screens.devmenu.controller.mockdatasource

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import net.syravan.soundboard.app.ui.molecules.AppBarButton
import net.syravan.soundboard.app.ui.molecules.VMAppBar
import net.syravan.soundboard.app.ui.navigation.ScreenComp
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.presentation.devmenu.ControllerMockDatasourceViewModel
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * The model parameter defaults to a Koin lookup, so a caller can pass its own instance instead.
 */
@Composable
fun ControllerMockDatasourceScreen(
    navRequest: NavigationRequest<*>,
    model: ControllerMockDatasourceViewModel = koinViewModel { parametersOf(navRequest) }
) {
    // ScreenComp receives the same model that the content below reads from and calls into.
    ScreenComp(model) {
        // The app bar sits inside the scrolled column, so it scrolls away with the content;
        // rememberScrollState keeps the offset across recompositions.
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            // Only the backward button is shown, and it hands back-navigation to the model.
            VMAppBar(
                title = "Controller Mock Datasource",
                leadingButtons = listOf(AppBarButton.Backward),
                leadingButtonAction = { model.dispatchOnBack() }
            )

            // These are bound method references, so they stay tied to this model instance.
            ControllerMockDatasourceContentsComp(
                viewState = model.viewState,
                onApplyPresetClick = model::onApplyPresetClick,

                connectionParameterChanged = model::connectionParameterChanged,
                settingsParameterChanged = model::settingsParameterChanged,
                stateParameterChanged = model::stateParameterChanged,
                onForceConnectionCloseClick = model::onForceConnectionCloseClick,

                onAddVoiceClick = model::onAddVoiceClick,
                onRemoveVoiceClick = model::onRemoveVoiceClick,
                onVoiceUpdate = model::onVoiceUpdated,
                onSelectRandomVoiceClick = model::onSelectRandomVoiceClick,
                onSetFreeVoicesRollTimerClick = model::onSetFreeVoicesRollTimerClick,
                onSetRandomVoiceParameterValuesClick = model::onSetRandomVoiceParameterValuesClick,

                onAddSoundboardClick = model::onAddSoundboardClick,
                onRemoveSoundboardClick = model::onRemoveSoundboardClick,
                onSoundboardUpdate = model::onSoundboardUpdated,
                onAddSoundClick = model::onAddSoundClick,
                onRemoveSoundClick = model::onRemoveSoundClick,
                onSoundUpdate = model::onSoundUpdated
            )
        }
    }
}
