/*
 * A view model, created fresh by Koin for each injection, drives a sheet that lists a soundboard's
 * followers and lets the user share an invite, copy the soundboard link or remove a follower. Each
 * UI callback launches a coroutine in viewModelScope and hands the work to a use case. Expanding
 * the sheet sends a tracking event and then loads the followers. A successful removal reloads the
 * list. The follower list and a loading flag are kept in private mutable flows, which the fetch
 * and remove paths both write, and are exposed as read-only CStateFlow wrappers. Failures surface
 * as a one-button error dialog with Lokalise text.
 */
package net.syravan.soundboard.presentation.invite

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.models.common.HttpApiException
import net.syravan.soundboard.domain.models.dialogs.DialogButton
import net.syravan.soundboard.domain.models.dialogs.DialogConfig
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.models.social.VMFollower
import net.syravan.soundboard.domain.models.sounds.VMSoundboard
import net.syravan.soundboard.domain.usecases.dialogs.ShowDialogUseCase
import net.syravan.soundboard.domain.usecases.platform.CopySoundboardUrlToClipboardUseCase
import net.syravan.soundboard.domain.usecases.sharecontent.ShareSoundboardLinkUseCase
import net.syravan.soundboard.domain.usecases.social.FetchFollowersUseCase
import net.syravan.soundboard.domain.usecases.social.GenerateShareLinkUseCase
import net.syravan.soundboard.domain.usecases.social.RemoveFollowerUseCase
import net.syravan.soundboard.presentation.common.flow.CStateFlow
import net.syravan.soundboard.presentation.common.flow.cStateFlow
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModel
import net.syravan.soundboard.presentation.soundboards.SoundboardsEventTracker
import org.koin.core.annotation.Factory

@Factory
class InviteToSoundboardViewModel(
    private val tracker: SoundboardsEventTracker,
    private val fetchFollowersUseCase: FetchFollowersUseCase,
    private val removeFollowerUseCase: RemoveFollowerUseCase,
    private val copySoundboardUrlToClipboardUseCase: CopySoundboardUrlToClipboardUseCase,
    private val shareSoundboardLinkUseCase: ShareSoundboardLinkUseCase,
    private val generateShareLinkUseCase: GenerateShareLinkUseCase,
    private val showDialogUseCase: ShowDialogUseCase,
) : VMViewModel() {
    companion object {
        private const val tag = "InviteToSoundboardViewModel"
    }

    /**
     * Starts empty. Each successful fetch replaces the whole list and an HttpApiException empties
     * it. Any other exception leaves the previous list in place.
     */
    private val _followers = kotlinx.coroutines.flow.MutableStateFlow<List<VMFollower>>(emptyList())
    val followers: CStateFlow<List<VMFollower>> = _followers.asStateFlow().cStateFlow()

    /**
     * Set true by both the fetch and the remove paths. Each path clears it when done, so a removal
     * that triggers a refetch clears it twice.
     */
    private val _isLoading = kotlinx.coroutines.flow.MutableStateFlow(false)
    val isLoading: CStateFlow<Boolean> = _isLoading.asStateFlow().cStateFlow()

    /**
     * The event and the fetch run one after the other in a single coroutine, so the event is
     * always sent first. Every expansion refetches.
     */
    fun onSheetExpanded(soundboard: VMSoundboard) {
        viewModelScope.launch { // Inside view model, so no need to switch Dispatcher.
            sendInviteToSoundboardScreenLoaded()
            fetchFollowers(soundboard.id)
        }
    }

    fun onCopyToClipboardTap(soundboardId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            copySoundboardUrlToClipboard(soundboardId)
        }
    }

    /**
     * Any Exception thrown while sharing shows the share error dialog instead of escaping the
     * coroutine.
     */
    fun onShareInviteTap(soundboardId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            try {
                shareInvite(soundboardId)
            } catch (e: Exception) {
                showErrorDialog(
                    message = Lokalise.inviteToSoundboardErrorShareInvite,
                    title = Lokalise.dialogErrorTitle,
                )
            }
        }
    }

    fun onRemoveFollowerTap(
        soundboardId: String,
        followerId: String,
    ) {
        viewModelScope.launch(Dispatchers.Default) {
            removeFollower(soundboardId, followerId)
        }
    }

    /**
     * An HTTP failure counts as having no followers and shows nothing. Other exceptions show a
     * dialog. The finally block clears the loading flag on every exit path.
     */
    private suspend fun fetchFollowers(soundboardID: String) {
        _isLoading.value = true

        try {
            _followers.value = fetchFollowersUseCase.invoke(soundboardID)
        } catch (e: HttpApiException) {
            _followers.value = emptyList()
            // Nothing to do, list will be empty.
        } catch (e: Exception) {
            showErrorDialog(
                message = Lokalise.inviteToSoundboardErrorFetchFollowers,
                title = Lokalise.dialogErrorTitle,
            )
        } finally {
            _isLoading.value = false
        }
    }

    private fun sendInviteToSoundboardScreenLoaded() {
        tracker.sendInviteToSoundboardScreenLoad()
    }

    private suspend fun copySoundboardUrlToClipboard(soundboardId: String) {
        copySoundboardUrlToClipboardUseCase.invoke(soundboardId)
    }

    private suspend fun shareInvite(soundboardId: String) {
        shareSoundboardLinkUseCase.invoke(soundboardId)
    }

    /**
     * There is no try/catch here, so an exception from the use case propagates out of this
     * coroutine.
     */
    private suspend fun removeFollower(
        soundboardId: String,
        followerId: String,
    ) {
        _isLoading.value = true
        val result = removeFollowerUseCase.invoke(soundboardId, followerId)

        // On true, the refetch's finally block clears the loading flag, and the next step clears
        // it again. On false, the flag stays true until the suspended dialog call returns.
        if (result) {
            // Ok, we can continue
            fetchFollowers(soundboardId)
        } else {
            showErrorDialog(
                message = Lokalise.inviteToSoundboardErrorRemoveFollower,
                title = Lokalise.dialogErrorTitle,
            )
        }

        _isLoading.value = false
    }

    /**
     * Returns the generated share link for the given soundboard.
     */
    private suspend fun generateLink(soundboardId: String): String = generateShareLinkUseCase.invoke(soundboardId)

    /**
     * Builds a Buttons config with a single accept button and suspends until the dialog returns
     * its result. The callers here ignore that result.
     */
    private suspend fun showErrorDialog(
        title: String,
        message: String,
    ): DialogResult =
        showDialogUseCase.invoke(
            DialogConfig.Buttons(
                title,
                message,
                DialogButton(text = Lokalise.dialogAccept),
            ),
        )
}
