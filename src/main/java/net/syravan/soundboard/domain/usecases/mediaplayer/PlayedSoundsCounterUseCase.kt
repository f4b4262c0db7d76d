/*
 * Keeps a running count of played sounds in one integer parameter of the local parameters manager,
 * read synchronously and written asynchronously.
 */
package net.syravan.soundboard.domain.usecases.mediaplayer

import net.syravan.soundboard.domain.modules.ILocalParametersManager

import org.koin.core.annotation.Factory

@Factory
class PlayedSoundsCounterUseCase (
    private val localParametersManager: ILocalParametersManager,
) {

    companion object {
        private const val TAG = "PlayedSoundsCounterUseCase"
        const val PLAYED_SOUNDS_COUNTER = "PLAYED_SOUNDS_COUNTER"
    }


    /**
     * Runs at construction, so the manager is initialised with this tag before any read or write.
     */
    init {
        localParametersManager.init(TAG)
    }

    /**
     * A missing value counts as zero, so the first call stores 1.
     */
    fun increment() {
        val playedSounds = localParametersManager.getIntParameter(PLAYED_SOUNDS_COUNTER)
        playedSounds?.let {
            localParametersManager.setParameterAsync(
                PLAYED_SOUNDS_COUNTER, playedSounds + 1
            )
        } ?: run {
            localParametersManager.setParameterAsync(PLAYED_SOUNDS_COUNTER, 1)
        }
    }

    fun set(counter: Int) {
        localParametersManager.setParameterAsync(PLAYED_SOUNDS_COUNTER, counter)
    }

    /**
     * Returns 0 when nothing has been stored yet.
     */
    fun get(): Int {
        return localParametersManager.getIntParameter(PLAYED_SOUNDS_COUNTER) ?: 0
    }
}
