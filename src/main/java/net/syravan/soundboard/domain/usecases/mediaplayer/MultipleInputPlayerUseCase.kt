/*
 * Runs several sound players at once, one per sound id, each built on its own IMediaPlayer and its
 * own coroutine scope. play finds the sound's path, either from the cache or as a local file URI,
 * then creates and initializes a player and registers it under playerMutex. The first counted
 * sound starts a shared polling job that copies each player's position into its state flow.
 * Framework state changes are mirrored into that flow, and a Stopped state or the app leaving the
 * foreground destroys the player. soundsPlaying is recomputed after every registration or removal.
 */
package net.syravan.soundboard.domain.usecases.mediaplayer

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.syravan.soundboard.domain.models.mediaplayer.FrameworkPlayerState
import net.syravan.soundboard.domain.models.mediaplayer.MediaPlayerInfo
import net.syravan.soundboard.domain.models.mediaplayer.MediaPlayerState
import net.syravan.soundboard.domain.models.mediaplayer.ObfuscationMode
import net.syravan.soundboard.domain.modules.ICacheManager
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.modules.platform.IPlatformTools
import net.syravan.soundboard.domain.usecases.cache.CacheSoundboardUseCase
import net.syravan.soundboard.domain.utils.collect
import net.syravan.soundboard.domain.utils.isLocalFileUri
import net.syravan.soundboard.domain.utils.normalizeUri
import net.syravan.soundboard.framework.mediaplayer.IMediaPlayer
import org.koin.core.annotation.Single
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

@Single
class MultipleInputPlayerUseCase(
    private val platformTools: IPlatformTools,
    private val cacheManager: ICacheManager,
    private val cacheSoundboardUseCase: CacheSoundboardUseCase
): KoinComponent {
    companion object {
        private const val TAG = "MultipleInputPlayerUseCase"

        const val CAN_PLAY_OBFUSCATED_FILES = true

        /**
         * Polling period of the position job: 50 ms gives about 20 state updates per second for
         * each player.
         */
        internal val POSITION_UPDATE_INTERVAL = 50.toDuration(DurationUnit.MILLISECONDS)

        /**
         * Lives in the companion, so ids keep rising across all players for the life of the
         * process: 0, 1, 2 and so on.
         */
        private val instanceIdCounter = atomic(0)
    }

    /**
     * countsAsPlaying decides whether this player is included in soundsPlaying. Cancelling
     * coroutineScope stops the collectors that createPlayer attached to the player.
     */
    data class PlayerInstance(
        val player: IMediaPlayer,
        val coroutineScope: CoroutineScope,
        val state: MutableStateFlow<MediaPlayerInfo>,
        val countsAsPlaying: Boolean
    )

    /**
     * One polling job serves every player. startPositionUpdateJob cancels and joins any earlier
     * job first, so only one loop runs at a time.
     */
    private var positionUpdateJob: Job? = null

    private val coroutineDispatcher = Dispatchers.Default
    private val coroutineScope = CoroutineScope(coroutineDispatcher)

    /**
     * Keyed by soundId, so a sound has at most one player. The map itself has no locking, and the
     * code changes it only while holding playerMutex.
     */
    internal val players = mutableMapOf<String, PlayerInstance>()

    /**
     * Mutex is not reentrant, so code that already holds it calls the private destroyPlayer
     * overloads, never stopPlayer.
     */
    internal val playerMutex = Mutex()

    private val _soundsPlaying = MutableStateFlow(0)
    val soundsPlaying = _soundsPlaying.asStateFlow()
    fun isPlaying() = soundsPlaying.value > 0

    suspend fun stopAllPlayers() {
        playerMutex.withLock {
            // Iterates over a copy of the keys because destroyPlayer removes entries from the map
            // during the loop.
            val playersCopy = players.keys.toList()
            playersCopy.forEach { destroyPlayer(it) }
        }
    }

    /**
     * Set while a recording holds the audio output for the voice.
     */
    private val voicePlayerAcquired = atomic(false)

    /**
     * Called when a recording starts: the voice takes the output, so every sound player is
     * stopped. Returns false when the voice player was already acquired.
     */
    suspend fun acquireVoicePlayer(): Boolean {
        // getAndSet checks and sets in one atomic step, so two concurrent acquires cannot both
        // return true.
        if (voicePlayerAcquired.getAndSet(true)) return false
        stopAllPlayers()
        return true
    }

    /**
     * Called when the recording stops. Returns false when the voice player was not acquired.
     */
    fun releaseVoicePlayer(): Boolean {
        return voicePlayerAcquired.getAndSet(false)
    }

    suspend fun stopPlayer(soundId: String): Boolean {
        playerMutex.withLock {
            return destroyPlayer(soundId)
        }
    }

    suspend fun pausePlayer(soundId: String): Boolean {
        playerMutex.withLock {
            val player = players[soundId] ?: return false
            // Returns the framework's result; the state flow changes only later, when the player
            // emits Paused.
            return player.player.pause()
        }
    }

    suspend fun resumePlayer(soundId: String): Boolean {
        playerMutex.withLock {
            val player = players[soundId] ?: return false
            return player.player.play()
        }
    }

    suspend fun play(
        soundId: String,
        inputUri: String,
        inputDuration: Duration? = null,
        obfuscation: ObfuscationMode = ObfuscationMode.None,
        cache: Boolean = true,
        countsAsPlaying: Boolean = true
    ): PlayerInstance? {
        playerMutex.withLock {
            var createdInstance: PlayerInstance? = null
            try {
                // A second play for a sound that is already active returns null instead of
                // restarting it.
                if (players[soundId] != null) return null

                // Without caching, only local file URIs are accepted; any other URI yields null.
                val soundPath = if (!cache) {
                    val path = inputUri.normalizeUri()
                    if (!path.isLocalFileUri()) return null
                    path
                } else {
                    val isCached = cacheManager.isCached(ICacheManager.CachedItemType.SOUND_FILE, soundId, null)
                    val cachedItem = when (isCached) {
                        ICacheManager.CachedItemStatus.CACHED -> cacheManager.get(ICacheManager.CachedItemType.SOUND_FILE, soundId, null)
                        else -> cacheManager.cache(ICacheManager.CachedItemType.SOUND_FILE, soundId, inputUri, false, null)
                    }
                    cachedItem?.path.toString().normalizeUri()
                }

                // Create a new internal player
                val playerInstance = createPlayer(soundId, countsAsPlaying)
                // Kept outside the try body's locals so the catch block can release a player that
                // was created before an exception.
                createdInstance = playerInstance

                // mediaDuration stays at its initial value unless inputDuration is given, and the
                // polling job later replaces it with getDuration.
                playerInstance.state.value = playerInstance.state.value.copy(
                    soundId = soundId,
                    instanceId = instanceIdCounter.getAndIncrement().toString(),
                    inputUri = soundPath,
                    playerState = MediaPlayerState.LOADING,
                    mediaDuration = inputDuration ?: playerInstance.state.value.mediaDuration
                )

                val initializeResult = playerInstance.player.initialize(playerInstance.state.value.instanceId, soundPath)
                if (!initializeResult) {
                    VMLog.e(TAG, "Error initializing sound: $inputUri")
                    // The instance is not yet in the map, so this mainly stops, releases and
                    // cancels its collectors.
                    destroyPlayer(playerInstance)
                    return null
                }

                players[soundId] = playerInstance

                updateSoundsPlaying()

                // The first counted sound brings the count to 1 and starts polling, while a second
                // one, at 2, leaves the job running. A non-counted sound added when nothing
                // counted is playing leaves the count at 0 and clears the job.
                if (soundsPlaying.value == 1) {
                    startPositionUpdateJob()
                } else if (soundsPlaying.value <= 0) {
                    clearUpdateProgressJob()
                }

                return playerInstance
            } catch (ex: Exception) {
                VMLog.e(TAG, "Error playing sound: $inputUri -> Exception = $ex")
                createdInstance?.let { destroyPlayer(it) }
                return null
            }
        }
    }

    private fun createPlayer(soundId: String, countsAsPlaying: Boolean): PlayerInstance {
        // A scope of its own per player lets destroyPlayer stop both collectors with one cancel.
        val coroutineScope = CoroutineScope(Dispatchers.Default)
        val player = get<IMediaPlayer>()

        val state = MutableStateFlow(
            MediaPlayerInfo("", "", null, MediaPlayerState.IDLE, Duration.ZERO, 0.0, Duration.ZERO)
        )

        player.playerState.collect(coroutineScope) {
            // The Stopped branch destroys the player, which cancels the very scope this collector
            // runs in. NonCancellable lets that handler finish.
            withContext(NonCancellable) {
                when (it) {
                    FrameworkPlayerState.NotInitialized -> Unit // Do nothing
                    FrameworkPlayerState.Initializing -> Unit // Do nothing
                    // Reaching Idle after initialization starts playback, which is how play makes
                    // the sound audible without calling player.play itself.
                    FrameworkPlayerState.Idle -> player.play()
                    FrameworkPlayerState.Playing -> {
                        // A late event must not overwrite DESTROYED, which destroyPlayer set.
                        if (state.value.playerState == MediaPlayerState.DESTROYED) return@withContext
                        state.value = state.value.copy(playerState = MediaPlayerState.PLAYING)
                    }
                    FrameworkPlayerState.Paused -> {
                        if (state.value.playerState == MediaPlayerState.DESTROYED) return@withContext
                        state.value = state.value.copy(playerState = MediaPlayerState.PAUSED)
                    }
                    FrameworkPlayerState.Stopped -> {
                        playerMutex.withLock {
                            val current = players[soundId]
                            // The identity check keeps a stale event from an older player from
                            // destroying a newer player registered under the same soundId. If
                            // stopPlayer already removed the entry, current is null and nothing
                            // happens.
                            if (current != null && current.player === player) destroyPlayer(current)
                        }
                    }
                    FrameworkPlayerState.Destroyed -> Unit // Do nothing
                }
            }
        }

        // Leaving the foreground stops this sound through stopPlayer, which takes the lock,
        // because this collector does not hold it.
        platformTools.appIsOnForeground.collect(coroutineScope) {
            if (!it) {
                stopPlayer(soundId)
            }
        }

        return PlayerInstance(
            player = player,
            coroutineScope = coroutineScope,
            state = state,
            countsAsPlaying = countsAsPlaying
        )
    }

    private suspend fun destroyPlayer(soundId: String): Boolean {
        val player = players[soundId] ?: return false
        return destroyPlayer(player)
    }

    private suspend fun destroyPlayer(playerInstance: PlayerInstance): Boolean {
        playerInstance.player.stop()
        playerInstance.player.release()
        // The state is set to DESTROYED after the scope is cancelled, so its collectors can no
        // longer change it afterwards.
        playerInstance.coroutineScope.cancel()

        playerInstance.state.value = playerInstance.state.value.copy(
            playerState = MediaPlayerState.DESTROYED,
            position = Duration.ZERO,
            progress = 0.0
        )

        // Removes by the soundId stored in the state, which play set before the player could be
        // registered.
        players.remove(playerInstance.state.value.soundId)

        updateSoundsPlaying()

        return true
    }

    private fun updateSoundsPlaying() {
        // For example, two counted players and one uncounted player give 2.
        _soundsPlaying.value = players.count { it.value.countsAsPlaying }
    }

    private suspend fun startPositionUpdateJob(): Boolean {
        positionUpdateJob?.cancelAndJoin()

        positionUpdateJob = coroutineScope.launch(context = coroutineDispatcher) {
            if (!isActive) return@launch

            while (true) {
                // Takes a snapshot under the lock and queries the players without it, so slow
                // player calls do not block play or stop.
                val playlist = playerMutex.withLock {
                    players.values.toList()
                }

                playlist.forEach { mediaPlayerData ->
                    val playerState = mediaPlayerData.player.playerState.value
                    if (playerState == FrameworkPlayerState.Destroyed) return@forEach

                    // The position is only read while playing, and the last known value is kept
                    // when it is unavailable.
                    val position = if (playerState == FrameworkPlayerState.Playing) {
                        mediaPlayerData.player.getCurrentPosition() ?: mediaPlayerData.state.value.position
                    } else { // Only get current position if the audio is actively playing
                        mediaPlayerData.state.value.position
                    }

                    val duration = mediaPlayerData.player.getDuration() ?: mediaPlayerData.state.value.mediaDuration

                    mediaPlayerData.state.value = mediaPlayerData.state.value.copy(
                        position = position,
                        progress = if (duration == Duration.ZERO) 0.0 else position / duration,
                        mediaDuration = duration
                    )
                }

                // delay is also a cancellation point, so cancel from clearUpdateProgressJob takes
                // effect here.
                delay(POSITION_UPDATE_INTERVAL)
                if (!isActive) return@launch
            }
        }

        return true
    }

    private fun clearUpdateProgressJob() {
        // Cancels without joining, so this can be called from non-suspending code; the loop ends
        // at its next cancellation point.
        positionUpdateJob?.cancel()
        positionUpdateJob = null
    }
}
