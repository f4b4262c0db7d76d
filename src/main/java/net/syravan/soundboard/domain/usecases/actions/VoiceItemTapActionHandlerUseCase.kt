/*
 * Handles a tap on a voice item, choosing a path from the grid manager's current mode. In
 * controller mode it sends a select-voice request. In prepare mode it loads the voice, then
 * selects it on the grid and turns the voice changer on. Both paths return false when the voice's
 * capabilities say it cannot be applied, or when a step throws; the exception is logged rather
 * than rethrown.
 */
package net.syravan.soundboard.domain.usecases.actions

import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.models.voice.VMVoice
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.platform.PermissionType
import net.syravan.soundboard.domain.usecases.controlapi.request.VMControlAPIRequestSelectVoiceUseCase
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerMode
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerUseCase
import net.syravan.soundboard.domain.usecases.permissions.PermissionsManagerUseCase
import net.syravan.soundboard.domain.usecases.platform.OpenAppSettingsUseCase
import net.syravan.soundboard.domain.usecases.usdk.SyravanUSDKRealtimeManagerUseCase
import net.syravan.soundboard.domain.usecases.usdk.SyravanUSDKVoiceLoaderUseCase
import net.syravan.soundboard.presentation.common.CommonDialogs

import org.koin.core.annotation.Single

@Single
class VoiceItemTapActionHandlerUseCase(
    private val controlAPIRequestSelectVoiceUseCase: VMControlAPIRequestSelectVoiceUseCase,
    private val realtimeManagerUseCase: SyravanUSDKRealtimeManagerUseCase,
    private val permissionsManagerUseCase: PermissionsManagerUseCase,
    private val gridManagerUseCase: GridManagerUseCase,
    private val voiceLoaderUseCase: SyravanUSDKVoiceLoaderUseCase,
    private val commonDialogs: CommonDialogs,
    private val openAppSettingsUseCase: OpenAppSettingsUseCase,
) {

    /**
     * Returns true only when the tap ended in a successful selection or request.
     */
    suspend operator fun invoke(voice: VMVoice): Boolean {
        return when (gridManagerUseCase.mode) {
            GridManagerMode.CONTROLLER -> handleActionControllerMode(voice)
            GridManagerMode.PREPARE -> handleActionPrepareMode(voice)
        }
    }

    private suspend fun handleActionControllerMode(voice: VMVoice): Boolean {
        if (!voice.capabilities.canBeApplied) return false
        return try {
            // Success here means only that the request returned without throwing; nothing it
            // returns is checked.
            controlAPIRequestSelectVoiceUseCase.invoke(voice)
            true
        } catch (e: Exception) {
            VMLog.e(TAG, "Exception = $e")
            false
        }
    }

    private suspend fun handleActionPrepareMode(voice: VMVoice): Boolean {
        if (!voice.capabilities.canBeApplied) return false
        return try {
            // The permission and headset steps run only when hear-myself is unavailable, and
            // neither blocks loading: a denied microphone permission still lets the load go ahead.
            if (!realtimeManagerUseCase.isHearMyselfFeatureAvailable()) {
                // Require Microphone Permission
                requestMicPermissionIfNeeded()
                // Show the headphones-required toast if needed
                showHeadsetsToastIfNeeded()
            }
            // Mark Voice as "loading" on Voices Grid
            gridManagerUseCase.addLoadingVoice(voice)
            // The voice is marked as loading before this call and unmarked in the finally block on
            // every exit, including when the loader throws. A false result leaves the grid's
            // current selection and voice changer state untouched.
            val result = voiceLoaderUseCase.invoke(voice)
            if (result) {
                gridManagerUseCase.selectVoice(voice)
                gridManagerUseCase.setVoiceChangerEnabled(true)
                true
            } else {
                false
            }
        } catch (e: Exception) {
            VMLog.e(TAG, "Exception = $e")
            false
        } finally {
            // Remove Voice as "loading" on Voices Grid
            gridManagerUseCase.removeLoadingVoice(voice)
        }
    }

    /**
     * Checks in three steps: the current status, then a system request, then a denial dialog whose
     * positive answer opens the app settings. Returns true only if one of the first two checks
     * reports Granted.
     */
    private suspend fun requestMicPermissionIfNeeded(): Boolean {
        val micPermissionType = PermissionType.MICROPHONE
        val micPermissionStatus = permissionsManagerUseCase.getPermissionStatus(micPermissionType)
        if (micPermissionStatus == PermissionsManagerUseCase.PermissionStatus.Granted)
            return true
        val micPermissionRequestStatus = permissionsManagerUseCase.requestPermission(micPermissionType)
        if (micPermissionRequestStatus == PermissionsManagerUseCase.PermissionStatus.Granted)
            return true
        val result = commonDialogs.showDialogMicrophonePermissionDenied()
        if (result is DialogResult.UserInteracted.Positive) openAppSettingsUseCase.invoke()
        return false
    }

    private suspend fun showHeadsetsToastIfNeeded() {
        // If External Output is NOT available, show the headphones-required toast
        if (!realtimeManagerUseCase.isExternalOutputAvailable()) {
            // Shown only when external output is reported unavailable.
            commonDialogs.showHeadphonesRequiredToast()
        }
    }

    companion object {
        /**
         * Log tag used by both error paths.
         */
        private const val TAG = "VoiceItemTapActionHandlerUseCase"
    }

}
