package net.syravan.soundboard.domain.utils

import java.io.IOException

const val URL_FILE_PREFIX = "file://"
const val URL_HTTPS_PREFIX = "https://"
const val URL_HTTP_PREFIX = "http://"

/**
 * Sanitizes a file name by removing characters that are not allowed in file names.
 * This function ensures that the file name is safe to use in file systems by filtering out
 * special characters that may cause issues.
 *
 * @return A sanitized file name without invalid characters.
 */
@Throws(IOException::class)
fun String.sanitizeFileName(): String {
    // Each listed character is dropped wherever it occurs, while dots, spaces and letters are
    // kept. A name made only of these characters comes back empty.
    val invalidChars = listOf('/', '\\', ':', '*', '?', '"', '<', '>', '|', '#', '%', '~', '&', '!', '{', '}', '$', '\'', '@', '+', '`', '=')
    val sanitized = this.filterNot { it in invalidChars }
    return sanitized
}

/**
 * Checks if the string represents a URI that uses HTTP or HTTPS protocol.
 * This function determines whether the given string is a remote URI based on its starting characters.
 *
 * @return `true` if the string starts with `http://` or `https://`, `false` otherwise.
 */
fun String.isRemoteUri(): Boolean {
    return this.startsWith(URL_HTTP_PREFIX) || this.startsWith(URL_HTTPS_PREFIX)
}

/**
 * Checks if the string represents a local file URI (starting with `file://`).
 * This function determines whether the string points to a local file based on its starting characters.
 *
 * @return `true` if the string starts with `file://`, `false` otherwise.
 */
fun String.isLocalFileUri(): Boolean {
    return this.startsWith(URL_FILE_PREFIX)
}

/**
 * Normalizes the URI string by ensuring it has the proper scheme (`file://` or `http://`/`https://`).
 * If the string does not already start with a valid URI scheme, the `file://` prefix is added.
 *
 * @return A normalized URI string that starts with `file://`, `http://`, or `https://`.
 */
fun String.normalizeUri(): String {
    return if (this.isRemoteUri() || this.isLocalFileUri()) this else "$URL_FILE_PREFIX$this"
}

/**
 * Implements a simple XOR encryption/decryption using the given key.
 * This function performs a bitwise XOR operation on each character of the string using the key,
 * which will repeat as needed if the key is shorter than the string.
 *
 * @param key The key used for the XOR operation.
 * @return A string with characters XORed with the key.
 */
fun String.xor(key: String): String {
    // The key repeats by index modulo its length, so an empty key throws ArithmeticException.
    // Applying xor twice with the same key restores the input. For example, 'A' (0x41) xor 'B'
    // (0x42) gives 0x03, which may be non-printable.
    return CharArray(this.length) { this[it].code.xor(key[it % key.length].code).toChar() }
        .concatToString()
}


/**
 * Removes all non-printable characters from the string.
 * This function uses a regular expression to strip out non-printable Unicode characters (such as control characters)
 * from the string, leaving only printable characters.
 *
 * @return A string with non-printable characters removed, or `null` if the original string is `null`.
 */
fun String?.removeNonPrintableChars() = this?.replace("\\p{C}".toRegex(), "")
