/*
 * Build new lists with chosen elements swapped out; the receiver is left as it is and the result
 * keeps its order and size.
 */
package net.syravan.soundboard.domain.utils

/**
 * Every element equal to old by == is replaced, not only the first match.
 */
fun <E> Iterable<E>.replace(old: E, replacement: E): List<E> = map { if (it == old) replacement else it }

fun <E> Iterable<E>.replaceByIndex(index: Int, replacement: E): List<E> = mapIndexed { i, item ->
    if (i == index) replacement else item
}
