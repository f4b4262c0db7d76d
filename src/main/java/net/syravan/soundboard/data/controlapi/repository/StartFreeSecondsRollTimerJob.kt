package net.syravan.soundboard.data.controlapi.repository

import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.datetime.Clock

/**
 * Counts nextFreeVoicesRollSeconds down once a second towards nextFreeVoicesRoll. It stops at
 * zero, or when the roll is cleared; the next remaining-time message starts a new timer.
 */
internal suspend fun startFreeSecondsRollTimerJob(repository: VMControlAPIRepository) {
    while (true) {
        val nextRoll = repository._nextFreeVoicesRoll.value ?: break
        val remainingSeconds = (nextRoll - Clock.System.now()).inWholeSeconds.toInt().coerceAtLeast(0)
        repository._nextFreeVoicesRollSeconds.value = remainingSeconds
        if (remainingSeconds == 0) break
        delay(1.seconds)
    }
}
