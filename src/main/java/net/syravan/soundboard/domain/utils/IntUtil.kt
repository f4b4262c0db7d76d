/*
 * Zero-pads only 0..9 to two characters, so 7 gives "07" and -5 stays "-5".
 */
package net.syravan.soundboard.domain.utils

fun Int.formatTwoDigits(): String {
    return if (this in 0..9) {
        "0$this"
    } else {
        this.toString()
    }
}
