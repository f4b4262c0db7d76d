/*
 * Handles a join-soundboard link from start to finish: it reads the invite token from the URL,
 * makes sure a session exists, joins the shared soundboard and shows the result to the user. If
 * there is no session, it shows a login dialog and waits for a session before joining. The join
 * runs behind an indeterminate loader, then refreshes the grid and selects the new soundboard. The
 * result is true only when the join call returned without throwing.
 */
package net.syravan.soundboard.domain.usecases.syravan.soundboards

import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.eventrackers.appstate.AppStateEventTracker
import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.models.loader.LoaderConfig
import net.syravan.soundboard.domain.models.loader.LoaderProgress
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.usecases.dialogs.ShowDialogUseCase
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerUseCase
import net.syravan.soundboard.domain.usecases.loader.HideLoaderUseCase
import net.syravan.soundboard.domain.usecases.loader.ShowLoaderUseCase
import net.syravan.soundboard.domain.usecases.syravan.GetSyravanAPISessionUseCase
import net.syravan.soundboard.domain.usecases.syravan.OpenLoginWebUseCase
import net.syravan.soundboard.domain.usecases.syravan.WaitForSessionUseCase
import net.syravan.soundboard.domain.utils.parseUri
import net.syravan.soundboard.presentation.common.CommonDialogs

import org.koin.core.annotation.Factory

@Factory
class HandleJoinSoundboardUseCase(
    private val getSyravanAPISessionUseCase: GetSyravanAPISessionUseCase,
    private val commonDialogs: CommonDialogs,
    private val appStateEventTracker: AppStateEventTracker,
    private val openLoginWebUseCase: OpenLoginWebUseCase,
    private val waitForSessionUseCase: WaitForSessionUseCase,
    private val showLoaderUseCase: ShowLoaderUseCase,
    private val hideLoaderUseCase: HideLoaderUseCase,
    private val joinSharedSoundboardUseCase: JoinSharedSoundboardUseCase,
    private val gridManagerUseCase: GridManagerUseCase,
    private val showDialogUseCase: ShowDialogUseCase,
) {

    suspend operator fun invoke(url: String): Boolean {
        VMLog.d(TAG, "url = $url")
        // Every "&" becomes "?" before parsing, so "scheme:join_soundboard&invite_token=abc" is
        // parsed as "scheme:join_soundboard?invite_token=abc"; a null URI, missing args or a
        // missing token all return false.
        val uri = url.replace("&","?").parseUri() ?: return false
        val args = uri.args ?: return false
        val code = args[INVITE_TOKEN_ARG] ?: return false
        VMLog.d(TAG, "code = $code")
        // An empty token returns false without showing any login prompt.
        return if (code.isNotEmpty()) {
            // A non-null session value counts as logged in, so the login flow is skipped.
            if (getSyravanAPISessionUseCase().value != null) {
                joinSoundboard(code)
            } else if (openLogin()) {
                joinSoundboard(code)
            } else {
                false
            }
        } else {
            false
        }
    }

    private suspend fun joinSoundboard(token: String): Boolean {
        // The loader is shown before the try block, and every branch hides it before showing its
        // dialog, so it is never left on screen.
        showLoaderUseCase(
            config = LoaderConfig(
                title = Lokalise.joinSharedSoundboardLoaderMessage,
                progress = LoaderProgress.Indeterminate
            )
        )
        try {
            val id = joinSharedSoundboardUseCase(token)
            // Grid data is refreshed before the returned id is selected; a failed selection is
            // only logged and still counts as a successful join.
            gridManagerUseCase.refreshData()
            val selected = gridManagerUseCase.selectSoundboardById(id)
            if (!selected) {
                VMLog.e(TAG, "Error navigation joined soundboard")
            }
            hideLoaderUseCase()
            commonDialogs.showJoinedSoundboardDialog()
            return true
        } catch (vmex: HttpApiException.SyravanAPIException.FreeUserLimitException) {
            hideLoaderUseCase()
            showFreeUserLimitErrorDialog()
        } catch (ex: Exception) {
            hideLoaderUseCase()
            commonDialogs.showJoinSoundboardErrorDialog()
        }
        return false
    }

    private suspend fun openLogin(): Boolean {
        appStateEventTracker.sendAppLoginScreenViewTrackingEvent()
        // Only a Positive result goes on to the web login; any other result returns false.
        val result = commonDialogs.showLoginDialog()
        if (result is DialogResult.UserInteracted.Positive) {
            appStateEventTracker.sendAppLoginButtonClickedTrackingEvent()
            openLoginWebUseCase()
            val isLogged = waitForSessionUseCase()
            if (isLogged) {
                appStateEventTracker.sendAppLoginSignInSuccessTrackingEvent()
            }
            // Returns true only when the user accepted the dialog and waitForSessionUseCase
            // reported a session.
            return isLogged
        }
        return false
    }

    /**
     * The dialog has an empty message and no cancel button, and it cannot be dismissed by tapping
     * outside or pressing back.
     */
    private suspend fun showFreeUserLimitErrorDialog(): DialogResult {
        return showDialogUseCase(
            dialogType = DialogConfig.Action(
                title = Lokalise.joinSharedSoundboardFreeUserLimitErrorDialogTitle,
                message = "",
                buttonText = Lokalise.joinSharedSoundboardFreeUserLimitErrorDialogButton,
                dismissOnTappedOutside = false,
                dismissOnBackPressed = false,
                cancelButtonText = null,
            )
        )
    }

    companion object {
        private const val TAG = "HandleJoinSoundboardUseCase"
        private const val INVITE_TOKEN_ARG = "invite_token"
    }
}
