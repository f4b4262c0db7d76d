/*
 * Returns a map's value for a key, or first stores and returns the given default.
 */
package net.syravan.soundboard.domain.utils

fun <K, V> MutableMap<K, V>.getAndSetIfNotExists(
    key: K,
    initialValue: V,
): V {
    // Uses containsKey, so a key already mapped to null returns null and is not overwritten.
    return if (key in this) {
        // The cast is needed because get is typed V?.
        @Suppress("UNCHECKED_CAST")
        get(key) as V
    } else {
        put(key, initialValue)
        initialValue
    }
}
