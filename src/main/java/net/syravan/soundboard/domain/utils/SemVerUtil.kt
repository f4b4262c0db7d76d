/*
 * Converts strings to SemVer, accepting exactly three or four dot-separated digit groups and
 * returning null otherwise.
 */
package net.syravan.soundboard.domain.utils

fun String.toSemVer(): SemVer? {
    return when {
        matches("^[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+$".toRegex()) -> {
            // A digit group too large for Int makes toInt throw NumberFormatException.
            split(".").map { it.toInt() }.let {
                SemVer(it[0], it[1], it[2], it[3])
            }
        }
        matches("^[0-9]+\\.[0-9]+\\.[0-9]+$".toRegex()) -> {
            split(".").map { it.toInt() }.let {
                SemVer(it[0], it[1], it[2])
            }
        }
        else -> null
    }
}

fun SemVer.toString(): String {
    return if (build != null)
        "$major.$minor.$patch+$build"
    else
        "$major.$minor.$patch"
}
