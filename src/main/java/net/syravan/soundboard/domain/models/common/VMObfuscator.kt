package net.syravan.soundboard.domain.models.common

/**
 * The hidden values are kept blank in this build: nothing is decoded, the input is returned as is.
 */
object VMObfuscator {
    fun deobfuscate(value: String): String = value
}
