package net.syravan.soundboard.domain.usecases.grid

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.syravan.soundboard.domain.usecases.platform.HeavyVibrationUseCase
import org.koin.core.annotation.Factory
import kotlin.time.Duration.Companion.seconds

/**
 * This is an ambiguously named use case. When a button is smashed in a certain area/time frame, a
 * different/specific vibration is triggered.
 *
 * A button is considered "smashed" when 4 presses have been made within 1 second of the first press.
 */
@Factory
class CheckSmashButtonUseCase(
    private val heavyVibrationUseCase: HeavyVibrationUseCase
) {
    private var buttonMashCounter: Int = 0
    private var lastSoundSmashed: String = ""
    private var resetJob: Job? = null
    private val mutex = Mutex()

    private val coroutineScope = CoroutineScope(Dispatchers.Default)

    suspend operator fun invoke(soundId: String): Boolean {
        return mutex.withLock {
            // Validate we are smashing the same button
            if (lastSoundSmashed != soundId) {
                // Switching to another sound restarts the count, so presses spread across different
                // buttons never add up.
                lastSoundSmashed = soundId
                buttonMashCounter = 0
                resetJob?.cancel()
            }

            when (++buttonMashCounter) {
                1 -> {
                    // The window is measured from the first press: one second later the count drops to
                    // zero, whatever happened in between.
                    resetJob = coroutineScope.launch {
                        delay(BUTTON_SMASH_DELAY)
                        mutex.withLock { buttonMashCounter = 0 }
                    }

                    false
                }

                // Only the fourth press inside the window vibrates; a fifth or later press returns
                // false until the reset.
                BUTTON_SMASH_LAUNCH_COUNT -> {
                    heavyVibrationUseCase()
                    true
                }

                else -> false
            }
        }
    }

    companion object {
        private const val TAG = "CheckSmashButtonUseCase"
        private val BUTTON_SMASH_DELAY = 1.seconds
        private const val BUTTON_SMASH_LAUNCH_COUNT = 4
    }
}
