/*
 * Playback time helpers: a position as a fraction of a total, e.g. 1.5 s of 3 s gives 0.5 (a zero
 * total gives NaN or Infinity), and a minutes:seconds label, e.g. 65 s gives 1:05.
 */
package net.syravan.soundboard.domain.utils

import kotlin.time.Duration

fun Duration.getRelativePosition(duration: Duration): Float =
    inWholeMilliseconds.toFloat() / duration.inWholeMilliseconds


fun Duration.toLabelFormat(showTwoDigits: Boolean = false) = toComponents { minutes, seconds, _ ->
    minutes.toString().padStart(1, '0')
        .let { if (showTwoDigits) it.toInt().formatTwoDigits() else it } +
            ":" + seconds.toString()
        .padStart(2, '0')
        .let { if (showTwoDigits) it.toInt().formatTwoDigits() else it }
}
