/*
 * ViewModel for a screen where the user names and creates a custom soundboard. The typed name
 * lives in a private mutable state flow, exposed read-only, and two flows derived from it drive
 * the character counter and the create button. A tap on create first checks for an API session.
 * Without one, it runs a login dialog, opens the web login and waits for a session. With one, it
 * shows a loader, creates the soundboard, pops back with the result and shows a dialog on failure.
 * Destroying the screen cancels any pending session wait.
 */
package net.syravan.soundboard.presentation.soundboards

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.eventrackers.appstate.AppStateEventTracker
import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.models.loader.LoaderConfig
import net.syravan.soundboard.domain.models.loader.LoaderProgress
import net.syravan.soundboard.domain.models.navigation.CreateSoundBoardScreenNavigationRoute
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.navigator.NavigationRequest
import net.syravan.soundboard.domain.usecases.loader.HideLoaderUseCase
import net.syravan.soundboard.domain.usecases.loader.ShowLoaderUseCase
import net.syravan.soundboard.domain.usecases.navigation.PopBackUseCase
import net.syravan.soundboard.domain.usecases.syravan.GetSyravanAPISessionUseCase
import net.syravan.soundboard.domain.usecases.syravan.OpenLoginWebUseCase
import net.syravan.soundboard.domain.usecases.syravan.WaitForSessionUseCase
import net.syravan.soundboard.domain.usecases.syravan.soundboards.CreateCustomSoundboardUseCase
import net.syravan.soundboard.domain.utils.mapState
import net.syravan.soundboard.presentation.common.CommonDialogs
import net.syravan.soundboard.presentation.common.flow.CStateFlow
import net.syravan.soundboard.presentation.common.flow.cStateFlow
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModel
import org.koin.core.annotation.Factory
import org.koin.core.annotation.InjectedParam

/**
 * Koin builds a fresh instance per request and supplies the navigation request as a parameter at
 * injection time.
 */
@Factory
class CreateSoundboardScreenViewModel(
    @InjectedParam private val navRequest: NavigationRequest<CreateSoundBoardScreenNavigationRoute>,
    val createCustomSoundboardUseCase: CreateCustomSoundboardUseCase,
    private val showLoaderUseCase: ShowLoaderUseCase,
    private val hideLoaderUseCase: HideLoaderUseCase,
    private val popBackUseCase: PopBackUseCase,
    private val getSyravanAPISessionUseCase: GetSyravanAPISessionUseCase,
    private val waitForSessionUseCase: WaitForSessionUseCase,
    private val openLoginWebUseCase: OpenLoginWebUseCase,
    private val dialogs: SoundboardsDialogs,
    private val commonDialogs: CommonDialogs,
    private val appStateEventTracker: AppStateEventTracker
) : VMViewModel() {

    companion object {
        /**
         * The limit is enforced twice: setName refuses longer input, and createButtonEnabled
         * rejects it as well.
         */
        private const val NAME_CHAR_LIMIT = 50
        private const val TAG = "CreateSoundboardScreenViewModel"
    }

    val coverUrl: String? = null
    private val _soundboardName = MutableStateFlow("")
    val soundboardName = _soundboardName.asStateFlow().cStateFlow()
    /**
     * Recomputed on each name change, so "Drums" yields "5/50".
     */
    val nameCharInfo = soundboardName.mapState(viewModelScope) { name ->
        "${name.length}/$NAME_CHAR_LIMIT"
    }.cStateFlow()

    /**
     * True only for names of 1 to 50 characters, so an empty name keeps the button disabled.
     */
    val createButtonEnabled: CStateFlow<Boolean> =
        soundboardName.mapState(viewModelScope) { name ->
            name.length <= NAME_CHAR_LIMIT && name.isNotEmpty()
        }.cStateFlow()

    override suspend fun onDestroy() {
        // Stops a login wait started by openLogin from running after the screen is gone.
        waitForSessionUseCase.cancel()
    }

    fun setName(name: String) {
        // Over-long input is dropped rather than truncated, so pasting 51 characters leaves the
        // previous name unchanged.
        if (name.length <= NAME_CHAR_LIMIT) {
            _soundboardName.value = name
        }
    }

    fun onCreateSoundboardButtonTap() {
        // Without a session the user has to log in before creating a soundboard
        if (getSyravanAPISessionUseCase().value == null) {
            // Runs in a coroutine because the login dialog suspends. Creation is not resumed after
            // signing in, so the user must tap again.
            viewModelScope.launch {
                openLogin()
            }
            return
        }

        viewModelScope.launch {
            showLoaderUseCase.invoke(
                config = LoaderConfig(
                    title = Lokalise.createSoundboardLoadingCreate,
                    progress = LoaderProgress.Indeterminate
                )
            )
            // The finally block hides the loader after success and after either error path.
            try {
                val soundboard = createCustomSoundboardUseCase(
                    name = soundboardName.value,
                    description = ""
                )
                VMLog.d(TAG, "Soundboard created -> $soundboard")

                // Returns to the previous screen and hands it the created soundboard as the
                // result.
                popBackUseCase(soundboard)
            } catch (e: HttpApiException.SyravanAPIException.FreeUserLimitException) {
                VMLog.e(TAG, "Error creating soundboard -> $e")
                // This catch precedes the general Exception one; if the two were swapped, the
                // free-user-limit dialog could never be reached.
                dialogs.showFreeUserLimitDialog()
            } catch (e: Exception) {
                VMLog.e(TAG, "Error creating soundboard -> $e")
                dialogs.showErrorDialog()
            } finally {
                hideLoaderUseCase.invoke()
            }
        }
    }

    private suspend fun openLogin() {
        appStateEventTracker.sendAppLoginScreenViewTrackingEvent()
        val result = commonDialogs.showLoginDialog()

        // Any result other than a positive choice ends the flow before the button-click event is
        // tracked.
        if (result !is DialogResult.UserInteracted.Positive) {
            return
        }

        appStateEventTracker.sendAppLoginButtonClickedTrackingEvent()
        openLoginWebUseCase.invoke()
        // Suspends until the session wait completes; a false result skips the success event and
        // the toast.
        val signedIn = waitForSessionUseCase.invoke()
        if (signedIn) {
            appStateEventTracker.sendAppLoginSignInSuccessTrackingEvent()
            dialogs.showLoginSuccessfulToast()
        }
    }
}
