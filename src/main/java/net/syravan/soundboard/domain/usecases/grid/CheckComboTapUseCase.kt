package net.syravan.soundboard.domain.usecases.grid

import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.syravan.soundboard.domain.modules.log.VMLog
import org.koin.core.annotation.Factory

@Factory
class CheckComboTapUseCase {

    private val coroutineScope = CoroutineScope(Dispatchers.Default)

    private var comboSounds = emptyList<String?>()
    private lateinit var startComboLimitJob: Job

    private var comboMode = false
    private var comboContinuationJob: Job? = null

    private val mutex = Mutex()

    /**
     * Returns true once four different sounds in a row are tapped within 2 seconds of the first.
     * It then stays true for each tap made within 0.5 seconds of the one before. Example: A, B, C,
     * D within 2s gives true on D. A repeat such as A, B, A clears the sequence.
     */
    suspend operator fun invoke(soundId: String?): Boolean {
        mutex.withLock {
            if (comboMode) {
                // Already in combo mode, so the current continuation job is cancelled and started again
                comboContinuationJob?.cancel()
                // Every tap in combo mode restarts the 0.5 second window.
                comboContinuationJob = coroutineScope.launch {
                    delay(COMBO_CONTINUATION_LIMIT)
                    mutex.withLock { comboMode = false }
                }
                return true
            } else if (comboSounds.isEmpty()) {
                // Case when we are at the beginning (comboSounds is empty) -> Combo is only activated if 4 different sounds are pressed within 2 seconds; once started it stays on for a while
                comboSounds = comboSounds + soundId
                startComboLimitJob = coroutineScope.launch {
                    // The 2 second limit runs from the first tap and is not extended by later taps.
                    delay(COMBO_START_LIMIT)
                    mutex.withLock { comboSounds = emptyList() }
                }
                return false
            } else if (comboSounds.contains(soundId)) {
                // If we are trying to add the same sound again we clean the list and cancel the combo start job
                comboSounds = emptyList()
                try {
                    startComboLimitJob.cancel()
                } catch (e: Exception) {
                    VMLog.e(TAG, e.toString())
                }
                return false
            } else {
                // A size below 3 means this is the second or third distinct sound. Otherwise this is
                // the fourth.
                return if (comboSounds.size < 3) {
                    comboSounds = comboSounds + soundId
                    false
                } else {
                    comboSounds = comboSounds + soundId
                    // Cancelled so the pending timer cannot clear a later sequence.
                    startComboLimitJob.cancel()
                    comboMode = true
                    // Emptied so another four distinct taps are needed after combo mode ends.
                    comboSounds = emptyList()
                    comboContinuationJob = coroutineScope.launch {
                        delay(COMBO_CONTINUATION_LIMIT)
                        mutex.withLock { comboMode = false }
                    }
                    true
                }
            } //else if comboSounds
        }
    }

    companion object {
        private const val TAG = "CheckComboTapUseCase"
        private val COMBO_START_LIMIT = 2.seconds
        private val COMBO_CONTINUATION_LIMIT = 0.5.seconds
    }
}
