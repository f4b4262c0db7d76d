/*
 * Backs a developer menu screen by exposing device and push identifiers and the current cache size
 * as read-only state flows, alongside actions that each run their work in viewModelScope. The
 * actions tamper with persisted session tokens, clear the cache, reset onboarding, set the
 * played-sounds counter, navigate to other dev screens, or share a file. Most actions end with a
 * toast reporting the outcome. onCreate fills the cache size once, and clearCache recomputes it
 * after deleting, so the displayed size stays current only through those two paths.
 */
package net.syravan.soundboard.presentation.devmenu

import io.ktor.util.encodeBase64

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

import net.syravan.soundboard.domain.models.navigation.DevMenuControllerMockDatasourceScreenNavigationRoute
import net.syravan.soundboard.domain.models.navigation.DevMenuStorybookScreenNavigationRoute
import net.syravan.soundboard.domain.models.toast.ToastConfig
import net.syravan.soundboard.domain.models.toast.ToastType
import net.syravan.soundboard.domain.models.syravan.SyravanAPITokens
import net.syravan.soundboard.domain.modules.ICacheManager
import net.syravan.soundboard.domain.modules.ISessionRepository
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.domain.modules.platform.IPlatformTools
import net.syravan.soundboard.domain.modules.pushnotifications.IPushNotificationsManager
import net.syravan.soundboard.domain.modules.sharecontent.ShareContent
import net.syravan.soundboard.domain.usecases.crashreporter.SendLogsToCrashReporterUseCase
import net.syravan.soundboard.domain.usecases.main.IsOnboardingShownUseCase
import net.syravan.soundboard.domain.usecases.mediaplayer.PlayedSoundsCounterUseCase
import net.syravan.soundboard.domain.usecases.navigation.NavigateToUseCase
import net.syravan.soundboard.domain.usecases.sharecontent.ShareContentToAppUseCase
import net.syravan.soundboard.domain.usecases.toast.ShowToastUseCase
import net.syravan.soundboard.domain.utils.Base64
import net.syravan.soundboard.domain.utils.roundToDecimalPlaces
import net.syravan.soundboard.domain.utils.mapState
import net.syravan.soundboard.framework.pushnotifications.FirebasePushNotificationsManager
import net.syravan.soundboard.presentation.common.flow.CStateFlow
import net.syravan.soundboard.presentation.common.flow.cStateFlow
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModel

import okio.Path.Companion.toPath

import org.koin.core.annotation.Factory
import org.koin.core.annotation.InjectedParam

/**
 * Koin builds a fresh instance on each resolution, with navRequest supplied by the caller as an
 * injected parameter.
 */
@Factory
class DevMenuViewModel(
    @InjectedParam private val navRequest: NavigationRequest<Unit>,
    private val sendLogsToCrashReporterUseCase: SendLogsToCrashReporterUseCase,
    private val platformTools: IPlatformTools,
    private val pushNotificationsManager: IPushNotificationsManager,
    private val sessionRepository: ISessionRepository,
    private val cacheManager: ICacheManager,
    private val navigateToUseCase: NavigateToUseCase,
    private val showToastUseCase: ShowToastUseCase,
    private val shareContentToAppUseCase: ShareContentToAppUseCase,
    private val playedSoundsCounterUseCase: PlayedSoundsCounterUseCase,
    private val isOnboardingShownUseCase: IsOnboardingShownUseCase,
) : VMViewModel() {
    companion object {
        private const val TAG = "DevMenuViewModel"
    }

    // Data
    private val _deviceId = MutableStateFlow(platformTools.deviceID ?: "")
    /**
     * Set once at construction and never updated here; it holds an empty string when the platform
     * reports no device ID.
     */
    val deviceId: CStateFlow<String> = _deviceId.asStateFlow().cStateFlow()

    /**
     * Only the Firebase implementation exposes token and installationId, so for any other manager
     * this is null and both flows below fall back to a constant empty string.
     */
    private val pushNotificationsManagerImpl = pushNotificationsManager as? FirebasePushNotificationsManager
    /**
     * Maps a null token to an empty string so the UI always receives a String.
     */
    val token = pushNotificationsManagerImpl?.token
        ?.mapState(viewModelScope) {
            it ?: ""
        }?.cStateFlow() ?: MutableStateFlow("").asStateFlow().cStateFlow()

    /**
     * Same null-to-empty mapping as token, applied to the installation id.
     */
    val installationId = pushNotificationsManagerImpl?.installationId
        ?.mapState(viewModelScope) {
            it ?: ""
        }?.cStateFlow() ?: MutableStateFlow("").asStateFlow().cStateFlow()

    /**
     * Stays empty until loadCacheSize runs in onCreate.
     */
    private val _cacheSize = MutableStateFlow("")
    val cacheSize = _cacheSize.asStateFlow().cStateFlow()

    private val _inputCorrectionStrength = MutableStateFlow(0f)
    val inputCorrectionStrength = _inputCorrectionStrength.asStateFlow().cStateFlow()

    // region VEW VIEWMODEL LIFECYCLE
    override suspend fun onCreate() {
        loadCacheSize()
    }
    // endregion VEW VIEWMODEL LIFECYCLE

    // region PUBLIC METHODS
    fun sendLogsToCrashReporter() = viewModelScope.launch {
        sendLogsToCrashReporterUseCase.invoke()
        // Shown only after the use case returns; if it throws, no toast appears.
        showToastUseCase.invoke(ToastConfig(ToastType.Success, "Logs sent"))
    }

    fun expireAllTokens() = viewModelScope.launch {
        // Overwrites both tokens with the same literal placeholder, which is not a three-part
        // token, and persists it.
        sessionRepository.setTokensOnPersistence(SyravanAPITokens(accessToken = "expired token", refreshToken = "expired token"))

        showToastUseCase.invoke(ToastConfig(ToastType.Success, "All tokens expired"))
    }

    /**
     * Mirrors the token payload; with the default Json settings, decoding fails if any of these
     * fields is missing or any extra key is present, and that failure ends in the error toast.
     */
    @Serializable
    private data class JWT(
        val iat: Long,
        val exp: Long,
        val sub: String,
        val aud: String,
        val scope: String,
    )

    fun expireAccessToken() = viewModelScope.launch {
        try {
            // Throws if no tokens are stored, which is caught below.
            val previousTokens: SyravanAPITokens = sessionRepository.tokens.value!!
            val accessToken = previousTokens.accessToken
            // Expects header, payload and signature; with fewer than three parts, indexing 1 or 2
            // throws and is caught.
            val jwtParts = accessToken.split(".")
            val jwtBody = Base64.decodeFromBase64(jwtParts[1]).decodeToString()

            // Zero the issue and expiry times in the payload, keeping header and signature
            val jwtObject = Json.decodeFromString<JWT>(jwtBody)
            val expiredJwtObject = jwtObject.copy(iat = 0, exp = 0)

            val expiredJwtStr = Json.encodeToString(expiredJwtObject)
            val expiredJwtBase64 = expiredJwtStr.encodeBase64()

            // Reuses the original header and signature unchanged and swaps in only the re-encoded
            // payload.
            val expiredToken = jwtParts[0] + "." + expiredJwtBase64 + "." + jwtParts[2]

            // The refresh token is kept as it was; only the access token changes.
            sessionRepository.setTokensOnPersistence(
                previousTokens.copy(accessToken = expiredToken),
            )

            showToastUseCase.invoke(ToastConfig(ToastType.Success, "Access token expired"))
        } catch (e: Exception) {
            // Any failure above, from a missing token to a decode error, ends here without
            // touching storage.
            showToastUseCase.invoke(ToastConfig(ToastType.Error, "Error expiring access token"))
        }
    }

    fun goToStorybook() = viewModelScope.launch {
        navigateToUseCase.invoke(DevMenuStorybookScreenNavigationRoute.request())
    }

    /**
     * Runs synchronously on the caller's thread rather than in a coroutine.
     */
    fun setPlayedSoundsCounterTo(tapCount: Int) {
        playedSoundsCounterUseCase.set(tapCount)
        showToastUseCase.invoke(ToastConfig(ToastType.Success, "Played sounds counter set to 99"))
    }

    fun goToMockDatasource() = viewModelScope.launch {
        navigateToUseCase.invoke(DevMenuControllerMockDatasourceScreenNavigationRoute.request())
    }

    fun clearCache() = viewModelScope.launch {
        // Deletes every cached item type in turn, in enum order.
        ICacheManager.CachedItemType.entries.forEach {
            cacheManager.deleteAll(it)
        }

        // Recomputes the size after deleting so the screen shows the new total.
        loadCacheSize()
        showToastUseCase.invoke(ToastConfig(ToastType.Success, "Cache cleared"))
    }

    fun resetOnboarding() = viewModelScope.launch {
        isOnboardingShownUseCase.set(false)
        showToastUseCase.invoke(ToastConfig(ToastType.Success, "Onboarding reset"))
    }

    fun shareFile(
        fileName: String,
        filePath: String,
        mimeType: String,
    ) = viewModelScope.launch {
        // Converts the string to an okio Path, which the share content expects.
        val file = filePath.toPath()
        shareContentToAppUseCase.invoke(
            content = ShareContent.MediaFile(
                filePath = file,
                mimeType = mimeType,
                fileNameOnShare = fileName,
            ),
        )
    }
    // endregion PUBLIC METHODS

    // region PRIVATE METHODS
    private suspend fun loadCacheSize() {
        // Sums the size of every item type, counting a null size as zero.
        var cacheSize = 0L
        ICacheManager.CachedItemType.entries.forEach {
            cacheSize += cacheManager.getCachedItemsSizeInBytes(it) ?: 0L
        }

        // Uses 1024 as the unit step, so 500 gives "500 B", 1536 gives 1536 / 1024 = 1.5 before
        // rounding and shows as KB, and 3145728 gives 3145728 / 1024 / 1024 = 3.0 before rounding
        // and shows as MB.
        _cacheSize.value = when {
            cacheSize < 1024 -> "$cacheSize B"
            cacheSize < 1024 * 1024 -> "${(cacheSize / 1024.0).roundToDecimalPlaces(2)} KB"
            else -> "${(cacheSize / 1024.0 / 1024.0).roundToDecimalPlaces(2)} MB"
        }
    }
    // endregion PRIVATE METHODS
}
