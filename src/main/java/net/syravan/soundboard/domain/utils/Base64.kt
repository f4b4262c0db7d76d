package net.syravan.soundboard.domain.utils

/**
 * Base64 decoding that accepts both the standard and the URL-safe alphabet, with or without
 * padding (JWT parts come URL-safe and unpadded).
 */
object Base64 {
    @Throws(IllegalArgumentException::class)
    fun decodeFromBase64(input: String): ByteArray {
        val normalized = input.trim().replace('-', '+').replace('_', '/').trimEnd('=')
        val padded = normalized + "=".repeat((4 - normalized.length % 4) % 4)
        return java.util.Base64.getDecoder().decode(padded)
    }
}
