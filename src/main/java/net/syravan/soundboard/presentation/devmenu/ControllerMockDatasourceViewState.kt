/*
 * Composes the seven section states into one value. Its fields are fixed at construction, so
 * updates travel through each section's own flows rather than by replacing fields.
 */
package net.syravan.soundboard.presentation.devmenu

data class ControllerMockDatasourceViewState(
    val presets: ControllerMockDatasourcePresetsViewState,
    val connection: ControllerMockDatasourceConnectionViewState,
    val settings: ControllerMockDatasourceSettingsViewState,
    val states: ControllerMockDatasourceStatesViewState,
    val voices: ControllerMockDatasourceVoicesViewState,
    val soundboards: ControllerMockDatasourceSoundboardsViewState,
    val sounds: ControllerMockDatasourceSoundsViewState,
)
