package net.syravan.soundboard.framework.mediaplayer

import kotlin.time.Duration
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import net.syravan.kmm.usdkwrapper.realtime.VMRealtimeManager
import net.syravan.kmm.usdkwrapper.wrapper.VcmdSoundStatus
import net.syravan.kmm.usdkwrapper.wrapper.SyravanSoundboardAPI
import net.syravan.soundboard.domain.models.mediaplayer.FrameworkPlayerState
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.utils.isLocalFileUri
import net.syravan.soundboard.domain.utils.normalizeUri
import okio.Path
import okio.Path.Companion.toPath
import org.koin.core.annotation.Factory

// TODO - Test calls to play, pause, stop and release, to align the states state of IMediaPlayer
@Factory(binds = [IMediaPlayer::class])
class SyravanUSDKMediaPlayer(
    private val realtimeManager: VMRealtimeManager,
) : IMediaPlayer {

    private var playPath: Path? = null
    private var startPlayTime: Duration? = null

    override fun getDuration(): Duration? = null

    private val _playerState =
        MutableStateFlow<FrameworkPlayerState>(FrameworkPlayerState.NotInitialized)
    override val playerState: StateFlow<FrameworkPlayerState> = _playerState

    /**
     * initialize() sets this. Reading it earlier, from play, stop or pause, throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var id: String

    override suspend fun initialize(id: String, inputUri: String): Boolean {
        this.id = id
        // The state is reset first, so an initialize that fails leaves NotInitialized. It becomes
        // Idle only on success.
        setPlayerState(FrameworkPlayerState.NotInitialized)

        val uri = inputUri.normalizeUri()

        // TODO - Support URLs too ?
        return if (uri.isLocalFileUri()) {
            playPath = uri.removePrefix("file://").toPath()
            // TODO - Need to refactor the callbacks from the USDKWrapper to support invoking functions in particular iMediaPlayer instances
            SyravanUSDKMediaPlayerCallbackManager.initialize()
            // Registering the instance lets status callbacks reach onSoundStatusCallback.
            // release() removes it again.
            SyravanUSDKMediaPlayerCallbackManager.addInstance(this@SyravanUSDKMediaPlayer)
            setPlayerState(FrameworkPlayerState.Idle)
            true
        } else {
            VMLog.e(TAG, "initialize() - inputUri is not a local file")
            false
        }
    }

    override suspend fun play(): Boolean {
        // The engine takes the folder and the file name separately. Before a successful
        // initialize, playPath is null and play returns false.
        val path: Path? = playPath?.parent
        if (path == null) {
            VMLog.e(TAG, "play() - path is null")
            return false
        }
        val fileName = playPath?.name
        if (fileName == null) {
            VMLog.e(TAG, "play() - fileName is null")
            return false
        }

        try {
            SyravanSoundboardAPI.playSoundboardSound(
                id,
                fileName,
                path.toString(),
                false,
                false,
                false,
                1f,
                true,
                false,
            )

        } catch (e: Exception) {
            VMLog.e(TAG, "play() - error playing sound: $e")
            return false
        }

        return true
    }

    override suspend fun stop(): Boolean {
        try {
            // True is returned even when the engine call throws. The state is not changed here; it
            // follows status callbacks.
            SyravanSoundboardAPI.stopSoundboardSound(id)
        } catch (_: Exception) {
        }
        return true
    }

    override suspend fun pause(): Boolean {
        try {
            SyravanSoundboardAPI.pauseSoundboardSound(id)
        } catch (e: Exception) {
            VMLog.e(TAG, "pause() - error pausing sound: $e")
            return false
        }
        return true
    }

    override suspend fun release(): Boolean {
        setPlayerState(FrameworkPlayerState.Destroyed)
        SyravanUSDKMediaPlayerCallbackManager.removeInstance(this@SyravanUSDKMediaPlayer)

        return true
    }

    // Time processed by the realtime engine since the sound was created
    override fun getCurrentPosition(): Duration? {
        // Position is the engine's total processed time minus the value captured at Created. For
        // example, 12s minus 10s gives 2s. It is null before Created and after Finished.
        val totalDuration = realtimeManager.stats.value?.totalDurationProcessed ?: return null
        val startPlayTime = startPlayTime ?: return null

        return totalDuration - startPlayTime
    }

    /**
     * Maps engine status events for this sound onto playerState. Unlisted statuses leave the state
     * unchanged.
     */
    internal fun onSoundStatusCallback(event: VcmdSoundStatus) {
        when (event) {
            VcmdSoundStatus.Created -> {
                val totalDuration = realtimeManager.stats.value?.totalDurationProcessed
                startPlayTime = totalDuration
            }

            VcmdSoundStatus.Playing -> {
                _playerState.value = FrameworkPlayerState.Playing
            }

            VcmdSoundStatus.Paused -> {
                _playerState.value = FrameworkPlayerState.Paused
            }

            // TODO - Inited or Stopped or NotInitialized ?
            VcmdSoundStatus.Finished -> {
                _playerState.value = FrameworkPlayerState.Stopped
                this@SyravanUSDKMediaPlayer.startPlayTime = null
            }

            VcmdSoundStatus.Ready -> {
            }

            VcmdSoundStatus.Unknown -> {
            }
            VcmdSoundStatus.FadingOut -> {
            }

            VcmdSoundStatus.FadingOutToPause -> {
            }
        }
    }

    private fun setPlayerState(frameworkPlayerState: FrameworkPlayerState) {
        _playerState.value = frameworkPlayerState
    }

    companion object {
        private const val LOG_ENABLED = false
        private const val TAG = "SyravanUSDKMediaPlayer"
    }
}
