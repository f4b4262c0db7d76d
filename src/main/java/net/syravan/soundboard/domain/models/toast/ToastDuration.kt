/*
 * Models how long a toast stays up, as one of two presets or a custom Duration.
 */
package net.syravan.soundboard.domain.models.toast

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

sealed class ToastDuration(open val duration: Duration) {
    /**
     * Short lasts three seconds and Long lasts five, while Custom keeps whatever Duration is
     * passed in.
     */
    data object Short : ToastDuration(3.toDuration(DurationUnit.SECONDS))
    data object Long : ToastDuration(5.toDuration(DurationUnit.SECONDS))
    data class Custom(override val duration: Duration) : ToastDuration(duration)
}
