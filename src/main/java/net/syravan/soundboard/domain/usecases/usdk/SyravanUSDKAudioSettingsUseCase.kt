package net.syravan.soundboard.domain.usecases.usdk

import kotlinx.atomicfu.atomic
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import net.syravan.kmm.usdkwrapper.wrapper.SyravanCoreAPI
import net.syravan.kmm.usdkwrapper.wrapper.SyravanLevelAPI
import net.syravan.kmm.usdkwrapper.wrapper.SyravanSoundboardAPI
import net.syravan.soundboard.domain.models.common.VMBuildConfig
import net.syravan.soundboard.domain.models.featureflag.FeatureFlagsKeys
import net.syravan.soundboard.domain.models.usdk.VMAudioPerformanceQuality
import net.syravan.soundboard.domain.models.usdk.VMAudioSettings
import net.syravan.soundboard.domain.models.usdk.toVcmdPerformanceQuality
import net.syravan.soundboard.domain.modules.ILocalParametersManager
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.usecases.featureflags.GetFeatureFlagParameterUseCase
import org.koin.core.annotation.Single

@Single
class SyravanUSDKAudioSettingsUseCase(
	private val localParametersManager: ILocalParametersManager,
	private val getFeatureFlagParameterUseCase: GetFeatureFlagParameterUseCase
) {

	/**
	 * Configuration parameters.
	 */
	private val remoteAudioSettings by lazy {
		getFeatureFlagParameterUseCase<VMAudioSettings>(
			FeatureFlagsKeys.audioSettings
		).state
	}

	/**
	 * Returns the current audio settings.
	 */
	private val _audioSettings = MutableStateFlow<VMAudioSettings?>(null)

	val audioSettings = _audioSettings.asStateFlow()

	/**
	 * The required info to monitor if it is initialized correctly.
	 */
	private val initialized = atomic(false)

	/**
	 * The json serialized used to load and store configurations locally.
	 */
	private val json = Json {
		// Stored JSON with fields this model no longer has still decodes.
		ignoreUnknownKeys = true
		// Nulls for non-null fields with defaults, and unknown enum values, fall back to the
		// property defaults.
		coerceInputValues = true
	}

	/**
	 * Allow to initialize the audio settings USDK.
	 */
	suspend fun initialize(): Boolean {
		// getAndSet lets only the first caller run the setup; any later call, even one racing the
		// first, returns true at once.
		if (initialized.getAndSet(true)) {
			// Already initialized!
			VMLog.w(
				TAG, "initialize() -> Already initialized"
			)
			return true
		}

		localParametersManager.init("$TAG")

		// Load the current audio settings from all sources, then apply on the USDK.
		reloadSettings()
		return true
	}

	/**
	 * Allow to destroy the audio settings USDK.
	 */
	fun destroy() {
		// This resets to defaults rather than null and clears the flag so initialize can run
		// again.
		_audioSettings.value = VMAudioSettings()
		initialized.value = false
	}

	/**
	 * Allow to set and apply a new set of audio settings on all the sources.
	 */
	suspend fun setAudioSettings(value: VMAudioSettings): Boolean {
		// Use the values on the USDK.
		val isSuccessInUSDK = applyAudioSettingsOnUSDK(value)

		// On failure the state and storage keep their previous values.
		if (!isSuccessInUSDK) return false

		// State changes before persisting, so a false return from storage still leaves the new
		// value published.
		_audioSettings.value = value

		// Store if has updated correctly.
		return storeSettingsOnPersistence(value)
	}

	/**
	 * Allow to update the settings from local storage first then remote.
	 */
	private suspend fun reloadSettings(): Boolean {
		// First load the settings from local storage. If failed, remote settings will be used.
		val localAudioSettings = loadSettingsFromPersistence()
		// This snapshots the current flag value, so later remote changes are not applied until
		// reloadSettings runs again.
		val remoteSettings = remoteAudioSettings.value

		// Precedence: no local gives remote, or defaults if both are missing. Otherwise the higher
		// version wins, and a tie keeps local. For example, local v2 and remote v3 picks remote,
		// while both at v3 picks local.
		val finalAudioSettings = when {
			// Local settings are not available, use the remote settings.
			localAudioSettings == null -> remoteSettings ?: VMAudioSettings()
			// Remote settings are not available, use the local settings.
			remoteSettings == null -> localAudioSettings
			// If remote settings are new, prefer them.
			localAudioSettings.version < remoteSettings.version -> remoteSettings
			// If both are same/older, prefer local...
			else -> localAudioSettings
		}

		// The chosen settings are not persisted here; only setAudioSettings stores them.
		val isSuccess = applyAudioSettingsOnUSDK(finalAudioSettings)

		if (!isSuccess) return false

		_audioSettings.value = finalAudioSettings

		return true
	}

	/**
	 * Allow to set the audio settings on the USDK.
	 */
	private suspend fun applyAudioSettingsOnUSDK(value: VMAudioSettings): Boolean {
		// Every setter runs even if an earlier one fails, so a false result can leave the USDK
		// partly updated.
		val isInputGainSuccess = setInputGainLevelOnUSDK(value.inputGain)
		val isSoundboardVolumeGainSuccess = setSoundboardVolumeGainOnUSDK(value.soundboardGain)
		val isPerformanceQualitySuccess = setPerformanceQualityOnUSDK(value.performanceQuality)
		// Every parameter must apply. For example, 3 of 4 gives false, and an empty map gives 0 ==
		// 0, which is true.
		val isParametersSuccess = setParametersOnUSDK(value.parameters) == value.parameters.size

		val isSuccessInUSDK =
			isInputGainSuccess and isSoundboardVolumeGainSuccess and isPerformanceQualitySuccess and isParametersSuccess

		if (LOG_ENABLED) {
			VMLog.d(
				TAG, "applyAudioSettings() -> value = $value, stat = $isSuccessInUSDK"
			)
		}

		return isSuccessInUSDK
	}

	/**
	 * Allow to load the settings from the persistent parameters.
	 */
	private fun loadSettingsFromPersistence() = try {
		// A missing entry or a decode failure yields null, which makes reloadSettings use the
		// remote or default settings.
		localParametersManager.getStringParameter(AUDIO_SETTINGS_PARAMETER)?.let {
			json.decodeFromString<VMAudioSettings>(it)
		}
	} catch (e: Exception) {
		VMLog.e(
			TAG, "Cannot load settings from persistence -> Exception = $e"
		)
		null
	}

	/**
	 * Allow to store the audio settings on the persistent parameters.
	 */
	private suspend fun storeSettingsOnPersistence(value: VMAudioSettings) = try {
		val serializedData = json.encodeToString<VMAudioSettings>(value)
		localParametersManager.setParameter(AUDIO_SETTINGS_PARAMETER, serializedData)
	} catch (e: Exception) {
		VMLog.e(
			TAG, "Cannot store settings on persistence -> Exception = $e"
		)
		false
	}

	/**
	 * Allow to set the input gain level on the USDK.
	 */
	private suspend fun setInputGainLevelOnUSDK(value: Float) = try {
		// A gain of exactly 1 is treated as unity, so the gain stage is switched off.
		SyravanLevelAPI.enableInputVolumeGain(value != 1F)
		SyravanLevelAPI.setInputVolumeGain(value)

		true
	} catch (e: Exception) {
		VMLog.e(
			TAG, "Cannot set input gain level -> Exception = $e"
		)
		false
	}

	/**
	 * Allow to set the soundboard volume gain on the USDK.
	 */
	private suspend fun setSoundboardVolumeGainOnUSDK(value: Float): Boolean = try {
		SyravanSoundboardAPI.setSoundboardMasterVolume(value)
		true
	} catch (e: Exception) {
		VMLog.e(
			TAG, "Cannot set soundboard volume gain -> Exception = $e"
		)
		false
	}

	/**
	 * Allow to set the audio performance quality from the USDK.
	 */
	private suspend fun setPerformanceQualityOnUSDK(value: VMAudioPerformanceQuality) = try {
		SyravanCoreAPI.setPerformanceQuality(value.toVcmdPerformanceQuality())
		true
	} catch (e: Exception) {
		VMLog.e(
			TAG, "Cannot set performance quality -> Exception = $e"
		)
		false
	}

	/**
	 * Allow to set parameters on the USDK.
	 */
	private suspend fun setParametersOnUSDK(parameters: Map<String, Float>): Int {
		// Each key is attempted even after an earlier one fails.
		return parameters.count { (key, value) ->
			try {
				SyravanCoreAPI.setParameterFloat(key, value)
				true
			} catch (e: Exception) {
				VMLog.e(
					TAG, "Cannot set parameter $key to $value -> Exception = $e"
				)
				false
			}
		}
	}

	companion object {
		/**
		 * Audio settings parameter.
		 */
		private const val AUDIO_SETTINGS_PARAMETER = "AUDIO_SETTINGS_PARAMETER"

		/**
		 * The TAG to identify the logs.
		 */
		private const val TAG = "SyravanUSDKAudioSettingsUseCase"

		/**
		 * The log enabled parameters.
		 */
		private val LOG_ENABLED = VMBuildConfig.ENVIRONMENT.loggingEnabled
	}
}
