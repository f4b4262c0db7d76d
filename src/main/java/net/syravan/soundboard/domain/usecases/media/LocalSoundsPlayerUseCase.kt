/*
 * Plays short bundled sound effects through the multi-input player, keyed by each sound's id so
 * that one sound can be restarted or stopped on its own.
 */
package net.syravan.soundboard.domain.usecases.media

import net.syravan.soundboard.domain.models.mediaplayer.ObfuscationMode
import net.syravan.soundboard.domain.modules.crashreporter.VMExceptionReporter
import net.syravan.soundboard.domain.usecases.localstorage.GetCachedAssetPathUseCase
import net.syravan.soundboard.domain.usecases.mediaplayer.MultipleInputPlayerUseCase

import org.koin.core.annotation.Factory

@Factory
class LocalSoundsPlayerUseCase(
    private val multipleInputPlayerUseCase: MultipleInputPlayerUseCase,
    private val getCachedAssetPathUseCase: GetCachedAssetPathUseCase,
){

    enum class Sound(val value : String) {
        SHORT_FART("short_fart.ogg"),
        UWU("uwu.ogg");

        /**
         * For example, local-sound-uwu.ogg is the player key shared by play, stopSound and the
         * stop inside play.
         */
        val id : String = "local-sound-$value"
    }

    companion object {
        private const val TAG = "LocalSoundsPlayerUseCase"
    }

    suspend fun play(sound : Sound) : Boolean {
        val path = getCachedAssetPathUseCase("sound-effects/${sound.value}")
        // A missing asset is reported and yields false, and nothing is stopped or played.
        if (path == null) {
            VMExceptionReporter.reportException("$TAG -> Sound not found: ${sound.value}")
            return false
        }

        // Any player already under this id is stopped first, so replaying a sound starts it
        // afresh.
        multipleInputPlayerUseCase.stopPlayer(sound.id)

        multipleInputPlayerUseCase.play(
            sound.id,
            path.toString(),
            null,
            ObfuscationMode.None,
            false,
            false
        )

        return true
    }

    suspend fun stopAllSounds(){
        multipleInputPlayerUseCase.stopAllPlayers()
    }
    suspend fun stopSound(sound : Sound){
        multipleInputPlayerUseCase.stopPlayer(sound.id)
    }
}
