/*
 * Compute the mean and population standard deviation of Float and Double collections, skipping NaN
 * and infinite values unless ignoreInfinity is false. Each function sums the kept values while
 * counting them in len, then divides by that count. The deviation functions make a second pass
 * with the same filter over the squared differences from the mean. An empty collection, or one
 * where every value is skipped, gives 0/0 and so NaN.
 */
package net.syravan.soundboard.domain.utils

import kotlin.math.sqrt

fun Collection<Float>.mean(ignoreInfinity: Boolean = true): Float {
    var len = 0
    var sum = 0.0f
    forEach {
        // When ignoreInfinity is false, a non-finite value is counted and summed, so the result
        // turns NaN or infinite.
        if (!it.isFinite()) {
            if (ignoreInfinity)
                return@forEach
        }
        len++
        sum += it
    }
    return sum / len
}

fun Collection<Double>.mean(ignoreInfinity: Boolean = true): Double {
    var len = 0
    val sum = sumOf {
        if (!it.isFinite()) {
            if (ignoreInfinity)
                // Skipped values add 0.0 but do not raise len, so [2.0, inf, 4.0] gives 6.0 / 2 =
                // 3.0.
                return@sumOf 0.0
        }
        len++
        return@sumOf it
    }
    return sum / len
}

fun Collection<Float>.stdDeviation(ignoreInfinity: Boolean = true): Float {
    var len = 0
    var sum = 0.0f
    forEach {
        if (!it.isFinite()) {
            if (ignoreInfinity)
                return@forEach
        }
        len++
        sum += it
    }

    val mean = sum / len
    var squares = 0.0
    forEach {
        if (!it.isFinite()) {
            if (ignoreInfinity)
                return@forEach
        }
        val diff = it - mean
        // Each squared difference is computed in Float, but the total is kept in Double.
        squares += (diff * diff).toDouble()
    }
    // Dividing by len rather than len - 1 gives the population deviation: [1, 3] has mean 2 and
    // sqrt(2 / 2) = 1.
    return sqrt(squares / len).toFloat()
}

fun Collection<Double>.stdDeviation(ignoreInfinity: Boolean = true): Double {
    var len = 0
    val sum = sumOf {
        if (!it.isFinite()) {
            if (ignoreInfinity)
                return@sumOf 0.0
        }
        len++
        return@sumOf it
    }

    val mean = sum / len
    return sqrt(sumOf {
        if (!it.isFinite()) {
            if (ignoreInfinity)
                return@sumOf 0.0
        }
        val diff = it - mean
        return@sumOf diff * diff
    } / len)
}
