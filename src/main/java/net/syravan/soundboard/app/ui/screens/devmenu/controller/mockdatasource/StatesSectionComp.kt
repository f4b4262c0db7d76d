/*
 * Renders the datasource states section: five labelled switches and a Free/Pro segmented control,
 * each bound to one flow of the view state and reporting edits through the single parameterChanged
 * callback tagged with a ParameterType. Switches read their current value from their own flow,
 * while the caller decides what to do with each reported change. When the available flow holds
 * false the whole body is replaced by a not-available row, and the expanded flag, starting true,
 * is kept only by remember.
 */
package net.syravan.soundboard.app.ui.screens.devmenu.controller.mockdatasource

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.syravan.soundboard.app.ui.composables.containers.ExpandableContainerComp
import net.syravan.soundboard.presentation.devmenu.ControllerMockDatasourceStatesViewState

val statesSectionHeader: @Composable () -> Unit = {
    RowSectionHeaderComp("States")
}

@Composable
fun StatesSectionComp(
    viewState: ControllerMockDatasourceStatesViewState,
    parameterChanged: (ControllerMockDatasourceStatesViewState.ParameterType, Boolean) -> Unit
) {
    var isExpanded by remember { mutableStateOf(true) }
    ExpandableContainerComp(
        isExpanded = isExpanded,
        onExpandedChange = { isExpanded = it },
        title = { Text(text = "Datasource states") },
        content = {
            if (viewState.available.collectAsState().value) {
                // Each onCheckedChange lambda is remembered with parameterChanged as key, so the
                // switch gets the same lambda object on every recomposition until the caller
                // supplies a different callback; the new checked value arrives as it.
                RowSwitchComp(
                    text = "Hear my voice",
                    valueStateFlow = viewState.hearMyVoiceState,
                    onCheckedChange = remember(parameterChanged) {
                        {
                            // HearMyself is the type sent for the switch labelled Hear my voice;
                            // the other switches use types named like their labels.
                            parameterChanged(ControllerMockDatasourceStatesViewState.ParameterType.HearMyself, it)
                        }
                    }
                )
                RowSwitchComp(
                    text = "Voice changer",
                    valueStateFlow = viewState.voiceChangerState,
                    onCheckedChange = remember(parameterChanged) {
                        {
                            parameterChanged(
                                ControllerMockDatasourceStatesViewState.ParameterType.VoiceChanger,
                                it
                            )
                        }
                    }
                )
                RowSwitchComp(
                    text = "Background sound",
                    valueStateFlow = viewState.backgroundSoundState,
                    onCheckedChange = remember(parameterChanged) {
                        {
                            parameterChanged(
                                ControllerMockDatasourceStatesViewState.ParameterType.BackgroundSound,
                                it
                            )
                        }
                    }
                )
                RowSwitchComp(
                    text = "Mute mic",
                    valueStateFlow = viewState.muteMicState,
                    onCheckedChange = remember(parameterChanged) {
                        {
                            parameterChanged(ControllerMockDatasourceStatesViewState.ParameterType.MuteMic, it)
                        }
                    }
                )
                RowSwitchComp(
                    text = "Mute sounds for me",
                    valueStateFlow = viewState.muteSoundsForMeState,
                    onCheckedChange = remember(parameterChanged) {
                        {
                            parameterChanged(ControllerMockDatasourceStatesViewState.ParameterType.MuteSoundsForMe, it)
                        }
                    }
                )
                // The license control shows Pro when hasProLicenseState is true; selectedIndex
                // comes only from that flow, so a tap changes the highlighted segment only after
                // the flow emits the new value.
                RowComp(
                    label = "License",
                    content = {
                        val hasProLicense = viewState.hasProLicenseState.collectAsState().value
                        SegmentedButtonComp(
                            modifier = Modifier.padding(start = 15.dp),
                            buttons = listOf("Free", "Pro"),
                            onButtonClick = remember(parameterChanged) {
                                {
                                    // Maps the tapped index to the flag: tapping Free gives 0 and
                                    // sends HasProLicense false, tapping Pro gives 1 and sends
                                    // true; any other index matches no branch and sends nothing.
                                    when (it) {
                                        0 -> {
                                            parameterChanged(
                                                ControllerMockDatasourceStatesViewState.ParameterType.HasProLicense,
                                                false
                                            )
                                        }

                                        1 -> {
                                            parameterChanged(
                                                ControllerMockDatasourceStatesViewState.ParameterType.HasProLicense,
                                                true
                                            )
                                        }
                                    }
                                }
                            },
                            selectedIndex = if (hasProLicense) 1 else 0
                        )
                    }
                )
            } else {
                // Shown instead of all six controls, so no parameter change can be sent while
                // availability is false.
                RowNotAvailableComp()
            }
        }
    )
}
