/*
 * Plays one sound at a time through the multiple-input player. playOrPause either toggles the
 * current sound or stops every player and starts a new one, and a collector job copies that
 * player's state into one flow. The progress, state and id flows are derived from that flow, where
 * null means nothing is playing.
 */
package net.syravan.soundboard.domain.usecases.mediaplayer

import kotlin.time.Duration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

import net.syravan.soundboard.domain.models.mediaplayer.MediaPlayerInfo
import net.syravan.soundboard.domain.models.mediaplayer.MediaPlayerState
import net.syravan.soundboard.domain.models.mediaplayer.ObfuscationMode
import net.syravan.soundboard.domain.utils.collect
import net.syravan.soundboard.domain.utils.mapState

import org.koin.core.annotation.Factory

@Factory
class SingleInputPlayerUseCase (
    private val multipleInputPlayerUseCase: MultipleInputPlayerUseCase
) {
    private val coroutineScope = CoroutineScope(Dispatchers.Default)

    /**
     * Collects the current player's state and is replaced each time a new sound starts.
     */
    private var playerInfoJob: Job? = null

    private val _playerInfo = MutableStateFlow<MediaPlayerInfo?>(null)
    val playerInfo = _playerInfo.asStateFlow()

    val currentSoundPreviewProgress = _playerInfo.mapState(coroutineScope) { it?.progress }
    val currentSoundPreviewState = _playerInfo.mapState(coroutineScope) { it?.playerState }
    val currentSoundPreviewId = _playerInfo.mapState(coroutineScope) { it?.soundId }

    suspend fun playOrPause(
        id: String,
        inputUri: String,
        inputDuration: Duration? = null,
        obfuscation: ObfuscationMode = ObfuscationMode.None
    ): Boolean {

        // A repeat call for the same id toggles: loading is ignored, playing pauses and paused
        // resumes. Any other state falls through and restarts the sound.
        if (_playerInfo.value?.soundId == id) {
            when (_playerInfo.value?.playerState) {
                MediaPlayerState.LOADING -> return true
                MediaPlayerState.PLAYING -> return multipleInputPlayerUseCase.pausePlayer(id)
                MediaPlayerState.PAUSED -> return multipleInputPlayerUseCase.resumePlayer(id)
                else -> {}
            }
        }

        // The old collector is cancelled first, so the old player's updates no longer reach
        // _playerInfo.
        playerInfoJob?.cancelAndJoin()
        multipleInputPlayerUseCase.stopAllPlayers()

        multipleInputPlayerUseCase.play(
            id,
            inputUri,
            inputDuration,
            obfuscation
        )?.run {
            playerInfoJob = state.collect(coroutineScope) {
                // A destroyed player becomes null, which also makes the derived id, state and
                // progress null.
                _playerInfo.value = if (it.playerState == MediaPlayerState.DESTROYED) null else it
            }
        } ?: run {
            // play returned null, so the info is cleared and the call reports failure.
            _playerInfo.value = null
            return false
        }

        return true
    }

    /**
     * Stops every player and clears the info at once, without waiting for a DESTROYED state.
     */
    suspend fun stop() {
        multipleInputPlayerUseCase.stopAllPlayers()

        _playerInfo.value = null
    }

    companion object {
        private const val TAG = "SingleInputPlayerUseCase"
    }
}
