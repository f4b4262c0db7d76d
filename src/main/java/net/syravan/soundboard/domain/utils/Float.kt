/*
 * Truncates toward zero to a number of decimal places, e.g. 1.239 with 2 places gives about 1.23.
 */
package net.syravan.soundboard.domain.utils

import kotlin.math.pow

fun Float.roundToDecimalPlaces(places: Int): Float =
    (1.0f / 10f.pow(places)).let { accuracy -> (this / accuracy).toInt() * accuracy }

fun Double.roundToDecimalPlaces(places: Int): Double =
    (1.0 / 10.0.pow(places)).let { accuracy -> (this / accuracy).toInt() * accuracy }
