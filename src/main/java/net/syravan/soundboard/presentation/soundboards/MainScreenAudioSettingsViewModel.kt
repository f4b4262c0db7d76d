/*
 * Turns UI edits of audio settings into saved settings: each handler launches a coroutine that
 * takes the latest value of audioSettings, copies it with one field or parameter changed and
 * passes the whole object to setAudioSettings. Nothing is saved while that value is null. A
 * quality change is saved before voices are reloaded, and a sounds-volume change is saved before a
 * sample sound plays.
 */
package net.syravan.soundboard.presentation.soundboards

import kotlinx.coroutines.launch
import net.syravan.soundboard.domain.models.usdk.VMAudioPerformanceQuality
import net.syravan.soundboard.domain.models.usdk.VMAudioSettings
import net.syravan.soundboard.domain.usecases.media.LocalSoundsPlayerUseCase
import net.syravan.soundboard.domain.usecases.usdk.SyravanUSDKAudioSettingsUseCase
import net.syravan.soundboard.domain.usecases.usdk.SyravanUSDKVoiceLoaderUseCase
import net.syravan.soundboard.presentation.common.flow.CStateFlow
import net.syravan.soundboard.presentation.common.flow.cStateFlow
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModel
import org.koin.core.annotation.Factory

@Factory
class MainScreenAudioSettingsViewModel(
    private val audioSettingsUseCase: SyravanUSDKAudioSettingsUseCase,
    private val voiceLoaderUseCase: SyravanUSDKVoiceLoaderUseCase,
    private val localSoundsPlayerUseCase: LocalSoundsPlayerUseCase
) : VMViewModel() {

    /**
     * Wraps the use case's settings flow; its current value is the base that every handler below
     * copies and edits.
     */
    val audioSettings: CStateFlow<VMAudioSettings?> = audioSettingsUseCase.audioSettings.cStateFlow()

    fun onPerformanceQualityChanged(quality: VMAudioPerformanceQuality) {
        viewModelScope.launch {
            // A null value means the settings have not arrived yet, so the change is dropped
            // rather than queued.
            val settings = audioSettings.value?.copy(performanceQuality = quality) ?: return@launch
            audioSettingsUseCase.setAudioSettings(settings)
            // Voices are reloaded so the new quality takes effect
            voiceLoaderUseCase.reload()
        }
    }

    fun onMicrophoneSensitivityChanged(value: Float) {
        viewModelScope.launch {
            val settings = audioSettings.value?.copy(inputGain = value) ?: return@launch
            audioSettingsUseCase.setAudioSettings(settings)
        }
    }

    fun onSoundsVolumeChanged(value: Float) {
        viewModelScope.launch {
            val settings = audioSettings.value?.copy(soundboardGain = value) ?: return@launch
            audioSettingsUseCase.setAudioSettings(settings)
            // Plays a sample so the user hears the new volume
            localSoundsPlayerUseCase.play(LocalSoundsPlayerUseCase.Sound.UWU)
        }
    }

    fun onParameterChanged(key: String, value: Float) {
        viewModelScope.launch {
            val settings = audioSettings.value ?: return@launch
            // Copying the map leaves the current settings' map untouched; setting the key adds it
            // if absent or replaces it, so {"pitch": 1.0} with pitch set to 1.5 becomes {"pitch":
            // 1.5}.
            val updatedParameters = settings.parameters.toMutableMap()
            updatedParameters[key] = value

            audioSettingsUseCase.setAudioSettings(settings.copy(parameters = updatedParameters))
        }
    }

    companion object {
        private const val TAG = "MainScreenAudioSettingsViewModel"
        /**
         * Gain bounds for microphone and sounds: the full span 0.2 to 2.0, with a narrower 0.5 to
         * 1.2 band inside it.
         */
        val INPUT_GAIN_RANGE = 0.2f..2.0f
        val INPUT_GAIN_SAFE_RANGE = 0.5f..1.2f
        val SOUNDBOARD_GAIN_RANGE = 0.2f..2.0f
        val SOUNDBOARD_GAIN_SAFE_RANGE = 0.5f..1.2f
    }
}
