/*
 * Handles a tap on a sound. It chooses whether to play the sound on this device or to send a play
 * request through the control API, starts playback, and selects the sound on the grid if that
 * succeeds. invoke checks that the sound can be played, increments the played counter, picks a
 * PlayMode from the sound's content source and the grid mode, and then delegates to the local or
 * remote helper. Local playback starts a player keyed by the sound's id and collects its state on
 * the class-wide scope, copying it into the sound's playInfo until the player is destroyed.
 */
package net.syravan.soundboard.domain.usecases.actions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import net.syravan.soundboard.domain.models.common.VMSoundContentSource
import net.syravan.soundboard.domain.models.mediaplayer.MediaPlayerInfo
import net.syravan.soundboard.domain.models.mediaplayer.MediaPlayerState
import net.syravan.soundboard.domain.models.sounds.VMSound
import net.syravan.soundboard.domain.modules.crashreporter.VMExceptionReporter
import net.syravan.soundboard.domain.modules.log.VMLog
import net.syravan.soundboard.domain.usecases.controlapi.request.VMControlAPIRequestPlaySoundUseCase
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerMode
import net.syravan.soundboard.domain.usecases.grid.manager.GridManagerUseCase
import net.syravan.soundboard.domain.usecases.mediaplayer.MultipleInputPlayerUseCase
import net.syravan.soundboard.domain.usecases.mediaplayer.PlayedSoundsCounterUseCase
import net.syravan.soundboard.domain.utils.collect
import org.koin.core.annotation.Single

@Single
class SoundItemTapActionHandlerUseCase(
    private val gridManagerUseCase: GridManagerUseCase,
    private val multipleInputPlayerUseCase: MultipleInputPlayerUseCase,
    private val requestPlaySoundUseCase: VMControlAPIRequestPlaySoundUseCase,
    private val playedSoundsCounterUseCase: PlayedSoundsCounterUseCase) {

    /**
     * The scope is owned by this Koin single, so state collectors launched here keep running after
     * the invoke call that started them has returned.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Default)

    /**
     * NotPlayed covers both sounds that cannot be played and a local start that fails.
     */
    enum class PlayMode{
        NotPlayed,
        Local,
        Remote,
    }

    suspend operator fun invoke(sound: VMSound): PlayMode {
        // This returns before the counter step, so sounds that cannot be played are never counted.
        if (!sound.capabilities.canBePlayed) return PlayMode.NotPlayed

        // The count goes up before playback is tried, so a local play that fails on a missing URL
        // is still counted.
        playedSoundsCounterUseCase.increment()

        var playMode = when(sound.contentSource) {
            VMSoundContentSource.StaticContent,
            VMSoundContentSource.SyravanAPI -> {
                // CONTROLLER mode forwards even static or API sounds to the remote side. For
                // example, StaticContent in CONTROLLER mode gives Remote, and in any other mode it
                // gives Local.
                if(gridManagerUseCase.state.value.mode == GridManagerMode.CONTROLLER) {
                    PlayMode.Remote
                } else {
                    PlayMode.Local
                }

            } VMSoundContentSource.ControlAPI -> {
                // ControlAPI sounds are always sent to the remote side, whatever the grid mode.
                PlayMode.Remote
            }
        }

        val played = when(playMode) {
            PlayMode.Local -> {
                playSoundLocally(sound)
            }
            PlayMode.Remote -> {
                playSoundRemotely(sound)
            }
            PlayMode.NotPlayed -> {
                return PlayMode.NotPlayed
            }
        }

        playMode = if(played) playMode
        else PlayMode.NotPlayed

        // Only a play that succeeded selects the sound on the grid.
        if(playMode != PlayMode.NotPlayed) {
            gridManagerUseCase.selectSound(sound)
        }

        return playMode
    }

    private suspend fun playSoundLocally(sound: VMSound) : Boolean {
        val instanceId = sound.id
        // Any player already running under this sound's id is stopped before the URL check, so it
        // is stopped even when the new play then fails.
        multipleInputPlayerUseCase.stopPlayer(instanceId)
        val audioUrl = sound.audioUrl
        // A null or empty URL is logged and reported, and false is returned, so invoke returns
        // NotPlayed.
        if (audioUrl.isNullOrEmpty()) {
            val message = "Error playing sound $instanceId -> Audio URL is null or empty"
            VMLog.e(TAG, message)
            VMExceptionReporter.reportException(message)
            return false
        }

        val time = sound.duration
        val obfuscationMode = sound.audioObfuscationMode
        val player = multipleInputPlayerUseCase.play(instanceId, audioUrl, time, obfuscationMode)

        // job is declared before collect so the lambda can cancel its own collection once the
        // player is destroyed.
        var job : Job? = null

        // If play returns null, no state is collected and job stays null.
        job = player?.state?.collect(coroutineScope, Dispatchers.Default) { playerInfo ->
            // Leave if the sound already has an instance that's not this one.
            sound.attributes.playInfo.value?.let {
                val instanceIdFromPlayer = (it as MediaPlayerInfo).instanceId
                if (instanceIdFromPlayer != playerInfo.instanceId) {
                    return@collect
                }
            }

            // DESTROYED stops collecting and clears playInfo; every other state is copied into
            // playInfo as it arrives.
            if (playerInfo.playerState == MediaPlayerState.DESTROYED) {
                job?.cancel()
                sound.attributes.playInfo.value = null
            } else {
                sound.attributes.playInfo.value = playerInfo
            }
        }

        // Here true means a player was requested, not that audio has been heard.
        return true
    }

    private suspend fun playSoundRemotely(sound: VMSound) : Boolean {
        // Any exception from the request propagates to the caller of invoke.
        requestPlaySoundUseCase.invoke(sound)
        return true
    }

    companion object {
        private const val TAG = "SoundItemTapActionHandlerUseCase"
    }

}
