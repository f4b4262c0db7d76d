/*
 * Lays out the dev-menu controls for the mock controller datasource as a fixed sequence of
 * sections: settings, presets, connection, states, voices, soundboards, sounds and voice
 * parameters. Each section gets its own slice of the view state plus only the callbacks it needs.
 * The function holds no state; every edit goes back out through a callback. It emits its children
 * directly with no container of its own, so the caller's layout decides how they are arranged.
 */
package net.syravan.soundboard.app.ui.screens.devmenu.controller.mockdatasource

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.syravan.soundboard.presentation.devmenu.ControllerMockDatasourceConnectionViewState
import net.syravan.soundboard.presentation.devmenu.ControllerMockDatasourceSettingsViewState
import net.syravan.soundboard.presentation.devmenu.ControllerMockDatasourceStatesViewState
import net.syravan.soundboard.presentation.devmenu.ControllerMockDatasourceViewState

/**
 * Every callback parameter is passed to exactly one section. The update callbacks send the full
 * set of flags for one item, identified by its id, not just the flag that changed.
 */
@Composable
internal fun ControllerMockDatasourceContentsComp(
	viewState: ControllerMockDatasourceViewState,
	onApplyPresetClick: (presetId: String) -> Unit,

	connectionParameterChanged: (
		type: ControllerMockDatasourceConnectionViewState.ParameterType,
		newValueChecked: Boolean
	) -> Unit,
	settingsParameterChanged: (
		type: ControllerMockDatasourceSettingsViewState.ParameterType,
		newValueChecked: Boolean
	) -> Unit,
	stateParameterChanged: (
		type: ControllerMockDatasourceStatesViewState.ParameterType,
		newValueChecked: Boolean
	) -> Unit,

	onForceConnectionCloseClick: () -> Unit,

	onAddVoiceClick: () -> Unit,
	onRemoveVoiceClick: (voiceId: String) -> Unit,
	onVoiceUpdate: (
		voiceId: String,
		enabled: Boolean,
		free: Boolean,
		locked: Boolean,
		hotkeyEnabled: Boolean,
		hotkeyRequiresConfirmation: Boolean,
		showInMenuIfHotkeyDisabled: Boolean
	) -> Unit,
	onSelectRandomVoiceClick: () -> Unit,
	onSetFreeVoicesRollTimerClick: (durationSeconds: Int) -> Unit,

	onSetRandomVoiceParameterValuesClick: () -> Unit,

	onAddSoundboardClick: () -> Unit,
	onRemoveSoundboardClick: (soundboardId: String) -> Unit,
	onSoundboardUpdate: (
		soundboardId: String,
		expanded: Boolean,
		locked: Boolean,
		enabled: Boolean
	) -> Unit,

	onAddSoundClick: () -> Unit,
	onRemoveSoundClick: (soundId: String) -> Unit,
	onSoundUpdate: (
		soundId: String,
		locked: Boolean,
		enabled: Boolean,
		hotkeyRequiresConfirmation: Boolean
	) -> Unit
) {
	// Settings, connection and states each use a parameter type enum with a checked Boolean, so
	// one callback covers every toggle in that section.
	SettingsSectionComp(
		viewState = viewState.settings,
		parameterChanged = settingsParameterChanged
	)

	// The same 6 dp gap sits between every pair of sections; keep it uniform when adding a
	// section.
	Spacer(modifier = Modifier.height(6.dp))

	PresetsSectionComp(
		viewState = viewState.presets,
		onApplyPresetClick = onApplyPresetClick
	)

	Spacer(modifier = Modifier.height(6.dp))

	ConnectionSectionComp(
		viewState = viewState.connection,
		parameterChanged = connectionParameterChanged,
		onForceConnectionCloseClick = onForceConnectionCloseClick
	)

	Spacer(modifier = Modifier.height(6.dp))

	StatesSectionComp(
		viewState = viewState.states,
		parameterChanged = stateParameterChanged
	)

	Spacer(modifier = Modifier.height(6.dp))

	// Arguments are named, so their order here can differ from the parameter order without mixing
	// up callbacks.
	VoicesSectionComp(
		viewState = viewState.voices,

		onAddVoiceClick = onAddVoiceClick,
		onRemoveVoiceClick = onRemoveVoiceClick,
		onVoiceUpdate = onVoiceUpdate,
		onSetFreeVoicesRollTimerClick = onSetFreeVoicesRollTimerClick,
		onSelectRandomVoiceClick = onSelectRandomVoiceClick
	)

	Spacer(modifier = Modifier.height(6.dp))

	SoundboardsSectionComp(
		viewState = viewState.soundboards,
		onAddSoundboardClick = onAddSoundboardClick,
		onRemoveSoundboardClick = onRemoveSoundboardClick,
		onSoundboardUpdate = onSoundboardUpdate
	)

	Spacer(modifier = Modifier.height(6.dp))

	SoundsSectionComp(
		viewState = viewState.sounds,

		onAddSoundClick = onAddSoundClick,
		onRemoveSoundClick = onRemoveSoundClick,
		onSoundUpdate = onSoundUpdate
	)

	Spacer(modifier = Modifier.height(6.dp))

	// This is the only section that takes no view state; it receives only a callback.
	VoiceParametersSectionComp(
		onSetRandomValuesClick = onSetRandomVoiceParameterValuesClick
	)
}
