/*
 * Decides from the played-sounds counter whether the current tap is a periodic one.
 */
package net.syravan.soundboard.domain.usecases.grid

import net.syravan.soundboard.domain.usecases.mediaplayer.PlayedSoundsCounterUseCase
import org.koin.core.annotation.Factory

@Factory
class CheckPeriodicalTapUseCase(private val playedSoundsCounterUseCase: PlayedSoundsCounterUseCase) {

    operator fun invoke(): Boolean {
        val counter = playedSoundsCounterUseCase.get()
        // True for count 1 and every multiple of 400, so 1, 400 and 800 pass and 401 fails. A
        // count of 0 also passes, since 0 mod 400 is 0.
        return counter == 1 || counter.mod(PERIOD) == 0
    }


    companion object {
        private const val TAG = "CheckPeriodicalTapUseCase"
        private const val PERIOD = 400
    }
}
