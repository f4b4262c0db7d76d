/*
 * Shows a modal sheet of audio controls bound to MainScreenAudioSettingsViewModel.
 * AudioSettingsSheet collects the view model's audioSettings state and passes each value, together
 * with a view-model method reference, into the row composables. Edits leave the sheet only through
 * those callbacks; the sheet keeps no copy of the settings and redraws from whatever the collected
 * state holds next. The per-key parameter sliders and the performance quality selector appear only
 * when the build environment enables the dev menu. SliderRow is the shared row: a title, a
 * percentage readout that dims outside a safe range, and a Material3 slider.
 */
package net.syravan.soundboard.app.ui.screens.main.sheets

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Slider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.app.ui.atoms.VMSegmentedButton
import net.syravan.soundboard.app.ui.atoms.VMText
import net.syravan.soundboard.app.ui.molecules.modalsheet.VMModalSheet
import net.syravan.soundboard.app.ui.tokens.VMTextStyle
import net.syravan.soundboard.app.ui.tokens.colorTextDefault
import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.models.usdk.VMAudioPerformanceQuality
import net.syravan.soundboard.domain.models.usdk.VMAudioSettings
import net.syravan.soundboard.domain.utils.roundToDecimalPlaces
import net.syravan.soundboard.presentation.soundboards.MainScreenAudioSettingsViewModel

@Composable
fun AudioSettingsSheet(
    viewModel: MainScreenAudioSettingsViewModel,
    onDismiss: () -> Unit
) {
    // The collected value can be null, so a default VMAudioSettings() stands in, and every row
    // always has values to show until the view model supplies real ones.
    val audioSettings = viewModel.audioSettings.collectAsState().value ?: VMAudioSettings()

    VMModalSheet(
        onDismiss = onDismiss
    ) {
        // The vertical scroll lets the controls still be reached when they are taller than the
        // sheet.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 32.dp, vertical = 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Column(verticalArrangement = Arrangement.spacedBy(32.dp)) {
                // Only the two developer controls are gated here; the two gain sliders below are
                // shown in every environment.
                if (VMBuildConfig.ENVIRONMENT.devMenuAvailable) {
                    ParametersRow(
                        parameters = audioSettings.parameters,
                        onValueChange = viewModel::onParameterChanged,
                    )

                    PerformanceQualityRow(
                        quality = audioSettings.performanceQuality,
                        onQualitySelected = viewModel::onPerformanceQualityChanged,
                    )
                }

                // Range bounds what the slider can pick, while safeRange only decides whether the
                // percentage text is drawn dimmed.
                SliderRow(
                    title = Lokalise.audioSettingsSheetMicrophoneSensitivity,
                    value = audioSettings.inputGain,
                    onValueChange = viewModel::onMicrophoneSensitivityChanged,
                    range = MainScreenAudioSettingsViewModel.INPUT_GAIN_RANGE,
                    safeRange = MainScreenAudioSettingsViewModel.INPUT_GAIN_SAFE_RANGE
                )

                SliderRow(
                    title = Lokalise.audioSettingsSheetSoundsVolume,
                    value = audioSettings.soundboardGain,
                    onValueChange = viewModel::onSoundsVolumeChanged,
                    range = MainScreenAudioSettingsViewModel.SOUNDBOARD_GAIN_RANGE,
                    safeRange = MainScreenAudioSettingsViewModel.SOUNDBOARD_GAIN_SAFE_RANGE
                )
            }

            // This spacer sits inside the scrolling column, so the 40dp gap below the last slider
            // scrolls with the content.
            Spacer(modifier = Modifier.height(40.dp))
        }
    }
}

@Composable
private fun ParametersRow(
    modifier: Modifier = Modifier,
    parameters: Map<String, Float>,
    onValueChange: (key: String, value: Float) -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each map entry becomes one slider over 0..1 with the default multiplier of 100, so a
        // stored 0.42 reads "42%". Rows follow the map's iteration order.
        parameters.forEach { (key, value) ->
            val handleOnValueChange = remember(onValueChange, key) {
                { newValue: Float ->
                    onValueChange(key, newValue)
                }
            }
            SliderRow(
                title = key,
                value = value,
                onValueChange = handleOnValueChange,
                range = 0f..1f
            )
        }
    }
}

@Composable
private fun PerformanceQualityRow(
    modifier: Modifier = Modifier,
    quality: VMAudioPerformanceQuality,
    onQualitySelected: (quality: VMAudioPerformanceQuality) -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        VMText(
            text = Lokalise.audioSettingsSheetPerformanceQuality,
            textStyle = VMTextStyle.body1,
            color = colorTextDefault
        )
        Spacer(modifier = Modifier.height(8.dp))
        // These labels must keep the same count and order as VMAudioPerformanceQuality.entries,
        // because the selected index is the enum ordinal and a tapped index is looked up in
        // entries.
        val labels = listOf(
            Lokalise.audioSettingsSheetPerformanceQualityAuto,
            Lokalise.audioSettingsSheetPerformanceQualityLow,
            Lokalise.audioSettingsSheetPerformanceQualityMedium,
            Lokalise.audioSettingsSheetPerformanceQualityHigh
        )
        val handleOnSelected = remember(onQualitySelected) {
            { index: Int, _: String ->
                onQualitySelected(VMAudioPerformanceQuality.entries[index])
            }
        }
        VMSegmentedButton(
            modifier = Modifier.weight(1f),
            buttonModifier = Modifier.fillMaxWidth(),
            buttons = labels,
            selectedIndex = quality.ordinal,
            onButtonTap = handleOnSelected,
            fontSize = 16.sp
        )
    }
}

@Composable
private fun SliderRow(
    modifier: Modifier = Modifier,
    title: String,
    value: Float,
    onValueChange: (newValue: Float) -> Unit,
    range: ClosedFloatingPointRange<Float>,
    safeRange: ClosedFloatingPointRange<Float> = range,
    defaultValue: Float = 100f,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            verticalAlignment = Alignment.Bottom
        ) {
            VMText(
                text = title,
                textStyle = VMTextStyle.body1,
                color = colorTextDefault
            )
            // The fixed 16dp keeps a minimum gap after the title, and the weighted spacer pushes
            // the percentage to the right edge.
            Spacer(modifier = Modifier.width(16.dp))
            Spacer(modifier = Modifier.weight(1f))

            // Cross-fades whenever the value enters or leaves the safe range
            Crossfade(
                targetState = value.roundToDecimalPlaces(2) in safeRange,
                label = "AudioSettingsSlider-$title"
            ) { isInSafeRange ->
                VMText(
                    text = "${(value * defaultValue).roundToInt()}%",
                    textStyle = VMTextStyle.body1,
                    color = if (isInSafeRange) {
                        colorTextDefault
                    } else {
                        // Out-of-range values keep the text colour at half opacity rather than
                        // changing hue.
                        colorTextDefault.copy(alpha = 0.5f)
                    }
                )
            }
        }
        Spacer(modifier = Modifier.height(8.dp))

        // The slider holds no value of its own. The thumb moves only when the new value comes back
        // through the value parameter after onValueChange.
        Slider(
            value = value,
            onValueChange = onValueChange,
            valueRange = range
        )
    }
}
