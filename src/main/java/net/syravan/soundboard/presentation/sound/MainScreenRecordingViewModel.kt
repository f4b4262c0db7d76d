/*
 * Records a sound from the microphone for the main screen and hands it on for naming. A
 * record-button press either stops an active recording or, once microphone permission is
 * confirmed, starts a WAV file in the cache directory. Stopping checks the recorded length and
 * trims silence, then opens the edit-sound screen with the file and passes the returned name to
 * the parent MainScreenViewModel. `outputPath` is shared state: startRecording sets it and
 * stopRecording reads and deletes it. onCreate must be running for recordings that hit the maximum
 * duration to be finished.
 */
package net.syravan.soundboard.presentation.sound

import com.rickclephas.kmp.nativecoroutines.NativeCoroutines
import com.rickclephas.kmp.nativecoroutines.NativeCoroutinesIgnore

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.ExperimentalTime

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.datetime.Clock

import net.syravan.lokalise.Lokalise
import net.syravan.soundboard.domain.models.dialogs.DialogResult
import net.syravan.soundboard.domain.models.navigation.EditSoundScreenNavigationRoute
import net.syravan.soundboard.domain.models.recorder.RecorderException
import net.syravan.soundboard.domain.models.recorder.RecorderState
import net.syravan.soundboard.domain.models.recorder.RecordingState
import net.syravan.soundboard.domain.models.usdk.VMRealtimeMode
import net.syravan.soundboard.domain.modules.ILocalStorageManager
import net.syravan.soundboard.domain.modules.crashreporter.VMExceptionReporter
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.platform.PermissionType
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerUseCase
import net.syravan.soundboard.domain.usecases.media.TrimSilenceFromAudioFileUseCase
import net.syravan.soundboard.domain.usecases.navigation.NavigateToForResultUseCase
import net.syravan.soundboard.domain.usecases.permissions.PermissionsManagerUseCase
import net.syravan.soundboard.domain.usecases.platform.OpenAppSettingsUseCase
import net.syravan.soundboard.domain.usecases.recording.GetRecordingCurrentStateUseCase
import net.syravan.soundboard.domain.usecases.recording.GetRecordingDurationUseCase
import net.syravan.soundboard.domain.usecases.recording.ResetRecordingValuesUseCase
import net.syravan.soundboard.domain.usecases.recording.StartRecordingUseCase
import net.syravan.soundboard.domain.usecases.recording.StopRecordingUseCase
import net.syravan.soundboard.domain.usecases.usdk.SyravanUSDKRealtimeManagerUseCase
import net.syravan.soundboard.domain.utils.collect
import net.syravan.soundboard.domain.utils.mapState
import net.syravan.soundboard.presentation.common.CommonDialogs
import net.syravan.soundboard.presentation.common.flow.CStateFlow
import net.syravan.soundboard.presentation.common.flow.cStateFlow
import net.syravan.soundboard.presentation.common.viewmodel.VMViewModel
import net.syravan.soundboard.presentation.soundboards.MainScreenViewModel
import net.syravan.soundboard.presentation.soundboards.SoundboardsEventTracker

import okio.Path

import org.koin.core.annotation.Factory
import org.koin.core.component.KoinComponent

@Factory
class MainScreenRecordingViewModel internal constructor(
    private val realtimeManagerUseCase: SyravanUSDKRealtimeManagerUseCase,
    private val startRecordingUseCase: StartRecordingUseCase,
    private val stopRecordingUseCase: StopRecordingUseCase,
    private val localStorageManager: ILocalStorageManager,
    private val getRecordingCurrentStateUseCase: GetRecordingCurrentStateUseCase,
    private val getRecordingDurationUseCase: GetRecordingDurationUseCase,
    private val navigateToForResultUseCase: NavigateToForResultUseCase,
    private val resetRecordingValuesUseCase: ResetRecordingValuesUseCase,
    private val trimSilenceFromAudioFileUseCase: TrimSilenceFromAudioFileUseCase,
    // Trackers
    private val tracker: SoundboardsEventTracker,
    private val commonDialogs: CommonDialogs,
    private val openAppSettingsUseCase: OpenAppSettingsUseCase,
    private val gridManagerUseCase: GridManagerUseCase,
    private val permissionsManagerUseCase: PermissionsManagerUseCase,
) : VMViewModel(), KoinComponent {
    /**
     * Only RECORDING maps to true, and every stopped, cancelled or idle state maps to false. The
     * result drives whether a button press starts or stops.
     */
    val isRecording: CStateFlow<Boolean> = getRecordingCurrentStateUseCase.invoke().mapState(viewModelScope) {
        when (it) {
            RecorderState.IDLE,
            RecorderState.STOPPED_BY_USER,
            RecorderState.STOPPED_BY_MAX_DURATION,
            RecorderState.CANCELLED,
            -> false

            RecorderState.RECORDING -> true
        }
    }.cStateFlow()
    /**
     * This is the view model's own progress (IDLE, RECORDING_IN_PROGRESS, FINISHED, ERROR), set by
     * start and stop. It is kept apart from the recorder state that isRecording mirrors.
     */
    private val _recordingState = MutableStateFlow(RecordingState.IDLE)
    val recordingState = _recordingState.asStateFlow().cStateFlow()

    /**
     * Stays null until the first start. After a stop it still holds the path of the file that was
     * deleted, and it is only replaced by the next start.
     */
    var outputPath: Path? = null

    var showRecordAgainMessage = false

    private val recordingSamples = mutableListOf<Float>()

    /**
     * The parent is expected to be a MainScreenViewModel. The cast is first evaluated when a named
     * sound comes back, and a different parent would throw there.
     */
    private val mainScreenViewModel by lazy {
        getParentViewModel<VMViewModel>() as MainScreenViewModel
    }

    private val _showRecordingTooltip = MutableStateFlow(false)
    val showRecordingTooltip = _showRecordingTooltip.asStateFlow().cStateFlow()

    /**
     * Shows whole seconds only, so 2.9 seconds of recording shows as 2.
     */
    val recordedTimeLabel = getRecordingDurationUseCase.invoke()
        .mapState(viewModelScope) { it: Duration ->
            Lokalise.recordSheetRecordingTime(it.inWholeSeconds.toString())
        }
        .cStateFlow()

    @NativeCoroutines
    override suspend fun onCreate() {
        // Only a stop by maximum duration needs handling here. stopRecording(true) skips the stop
        // call because the recorder has already stopped itself.
        getRecordingCurrentStateUseCase.invoke().collect(viewModelScope) {
            when (it) {
                RecorderState.STOPPED_BY_MAX_DURATION -> {
                    stopRecording(true)
                }

                RecorderState.STOPPED_BY_USER -> {}
                RecorderState.IDLE -> {}
                RecorderState.RECORDING -> {}
                RecorderState.CANCELLED -> {}
            }
        }
    }

    @NativeCoroutinesIgnore
    fun onRecordButtonPress() {
        // Runs on the Default dispatcher because the permission request and dialogs suspend. Any
        // press also hides the tooltip.
        viewModelScope.launch(Dispatchers.Default) {
            _showRecordingTooltip.value = false

            when (isRecording.value) {
                true -> stopRecording()
                false -> {
                    when {
                        hasNecessaryPermissions() -> {
                            startRecording()
                        }

                        else -> {
                            // Any result other than Denied ends the press, including a fresh
                            // grant. Recording then starts on the next press.
                            val permstatus = askPermissions(PermissionType.MICROPHONE)
                            if (permstatus != PermissionsManagerUseCase.PermissionStatus.Denied) {
                                return@launch
                            }
                            // Only a positive answer opens the system app settings; a dismissal or
                            // a negative answer does nothing.
                            when (commonDialogs.showDialogMicrophonePermissionDenied()) {
                                is DialogResult.UserInteracted.Positive -> {
                                    openAppSettingsUseCase.invoke()
                                }

                                else -> {}
                            }
                        }
                    }
                }
            }
        }
    }

    @NativeCoroutinesIgnore
    fun onRecordButtonRelease() {
    }

    fun onTooltipDismissed() {
        _showRecordingTooltip.value = false
    }

    @OptIn(ExperimentalTime::class)
    private suspend fun startRecording() {
        // The millisecond timestamp keeps successive recordings from sharing a file name.
        val now = Clock.System.now().toEpochMilliseconds()
        outputPath = localStorageManager.cacheDirPath /
            "tmpRec$now.wav"

        reset()

        try {
            // Recording requires INPUT_OUTPUT realtime mode. Otherwise this returns with
            // recordingState unchanged and outputPath already set.
            if (realtimeManagerUseCase.realtimeMode.value != VMRealtimeMode.INPUT_OUTPUT) {
                VMLog.w(
                    TAG,
                    "Realtime mode is not INPUT_OUTPUT but " +
                        "${realtimeManagerUseCase.realtimeMode.value} instead",
                )
                return
            }

            // The path is non-null because it was assigned just above. Reaching the 45-second
            // limit surfaces as STOPPED_BY_MAX_DURATION, which onCreate handles.
            val started = startRecordingUseCase.invoke(
                outputPath = outputPath!!,
                maxDuration = MAX_RECORDING_DURATION,
            )

            // A false result is turned into an exception so it goes through the same log, report
            // and ERROR path as thrown failures.
            if (!started) {
                throw RecorderException("Error starting recording in path $outputPath")
            }
            _recordingState.value = RecordingState.RECORDING_IN_PROGRESS
            tracker.sendStartMicRecording()
        } catch (e: Exception) {
            VMLog.e(TAG, "RecorderException -> " + e.message)
            VMExceptionReporter.reportException(e)
            _recordingState.value = RecordingState.ERROR
        }
    }

    @OptIn(ExperimentalTime::class)
    private fun stopRecording(byMaxDuration: Boolean = false) {
        viewModelScope.launch(Dispatchers.Default) {
            // The duration is captured before the recorder is stopped and its values are reset, so
            // the minimum-length check uses this recording.
            val recordedDuration = getRecordingDurationUseCase.invoke().value
            // The trimmed copy gets its own timestamped name and is deleted in finally whether or
            // not it is used.
            val tmp = localStorageManager.cacheDirPath /
                "tmpRecTrim${Clock.System.now().toEpochMilliseconds()}.wav"
            try {
                if (!byMaxDuration) stopRecordingUseCase.invoke()
                resetRecordingValuesUseCase.invoke()

                // A recording under the minimum, for example 0.8 seconds against 1 second, goes
                // back to IDLE without navigation. The finally block still deletes its file.
                if (recordedDuration < MIN_RECORDING_DURATION) {
                    _recordingState.value = RecordingState.IDLE
                    return@launch
                } else {
                    _recordingState.value = RecordingState.FINISHED
                }

                val output = outputPath ?: throw Exception("Output path is null")
                val trimmed = trimSilenceFromAudioFileUseCase(
                    inputPath = output,
                    outputPath = tmp,
                )

                // Fall back to the untrimmed recording when trimming failed or left a near-empty file
                var useTrimmed = false
                // The trimmed file is used only when trimming reports success and the file exists
                // with more than 100 bytes. A missing file gives null metadata and counts as
                // failure.
                if (trimmed && localStorageManager.fileSystem.metadataOrNull(tmp)
                    ?.let { it.size }
                    ?.let { it > 100 } == true
                ) {
                    useTrimmed = true
                } else {
                    VMLog.w(TAG, "Error trimming silence")
                }
                val path = if (useTrimmed) tmp else output

                // Suspends until the edit-sound screen returns. A null or non-String result fails
                // the cast and is handled by the catch below, which resets to IDLE. Both files are
                // deleted once this returns, so the screen must have used the recorded path by
                // then.
                val name: String = navigateToForResultUseCase.invoke<String>(
                    request = EditSoundScreenNavigationRoute.request(
                        args = EditSoundScreenNavigationRoute.Args(
                            soundboard = gridManagerUseCase.selectedSoundboard,
                            sound = null,
                            recordedSoundPath = path,
                        ),
                    ),
                ) as String
                mainScreenViewModel.onCustomSoundCreated(name)
            } catch (e: Exception) {
                // Any failure here, including a missing output path, resets the recorder values
                // again and returns to IDLE instead of ERROR.
                VMLog.e(TAG, "Error stopping recording -> " + e.message)
                VMExceptionReporter.reportException(e)
                resetRecordingValuesUseCase.invoke()
                _recordingState.value = RecordingState.IDLE
            } finally {
                // Runs on every path, including short recordings and failures, so no temporary WAV
                // outlives a stop. mustExist = false avoids an error when a file was never
                // written.
                outputPath?.let {
                    localStorageManager.fileSystem.delete(it, mustExist = false)
                }
                localStorageManager.fileSystem.delete(tmp, mustExist = false)
            }
        }
    }

    private fun reset() {
        recordingSamples.clear()
    }

    // #region Permissions
    @NativeCoroutinesIgnore
    fun hasNecessaryPermissions(): Boolean = permissionsManagerUseCase.microphone.value ==
        PermissionsManagerUseCase.PermissionStatus.Granted

    /**
     * Returns the status after the platform request, which onRecordButtonPress compares against
     * Denied.
     */
    @NativeCoroutinesIgnore
    suspend fun askPermissions(permissionType: PermissionType) = permissionsManagerUseCase.requestPermission(
        permissionType = permissionType,
    )
    // #endregion

    companion object {
        private const val TAG = "MainScreenRecordingViewModel"
        // Compared with `<`, so a recording of exactly one second is kept.
        private val MIN_RECORDING_DURATION = 1.seconds
        private val MAX_RECORDING_DURATION = 45.seconds
    }
}
