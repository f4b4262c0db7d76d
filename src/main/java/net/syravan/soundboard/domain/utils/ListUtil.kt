/*
 * Builds a list by calling block once for each index from 0 to capacity - 1, in order.
 */
package net.syravan.soundboard.domain.utils

inline fun <T> buildListIndexed(capacity: Int, block: (index: Int) -> T): List<T> {
    // A negative capacity makes the ArrayList constructor throw IllegalArgumentException.
    val list = ArrayList<T>(capacity)
    repeat(capacity) {
        list.add(block(it))
    }
    return list
}
