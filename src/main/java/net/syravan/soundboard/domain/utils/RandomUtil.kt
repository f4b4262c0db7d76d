/*
 * Builds random strings of length characters drawn from A-Z, a-z and 0-9; a length of 0 or less
 * gives an empty string.
 */
package net.syravan.soundboard.domain.utils

import kotlin.random.Random

fun Random.nextString(length: Int): String {
    val charPool: List<Char> = (('A'..'Z') + ('a'..'z') + ('0'..'9'))
    return (1..length)
        .map { charPool.random(this) }
        .joinToString("")
}
