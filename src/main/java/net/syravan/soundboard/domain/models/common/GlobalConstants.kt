/*
 * Shared UI delay values, one short and one long.
 */
package net.syravan.soundboard.domain.models.common

object GlobalConstants {
    const val UI_DELAY = 400L
    const val UI_DELAY_LONG = 900L
}
