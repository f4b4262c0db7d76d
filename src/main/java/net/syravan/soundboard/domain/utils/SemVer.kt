/*
 * Holds a version as major, minor and patch numbers, plus an optional build number.
 */
package net.syravan.soundboard.domain.utils

data class SemVer(
    val major: Int,
    val minor: Int,
    val patch: Int,
    val build: Int? = null,
)
