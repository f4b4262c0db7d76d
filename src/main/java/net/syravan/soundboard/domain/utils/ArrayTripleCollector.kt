/*
 * Unpacks each emitted array into a three-argument suspend callback, matching arguments by
 * position.
 */
package net.syravan.soundboard.domain.utils

import kotlinx.coroutines.flow.FlowCollector

internal class ArrayTripleCollector<T1, T2, T3>(
    private val collector: suspend (T1, T2, T3) -> Unit
) : FlowCollector<Array<Any?>> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Array<Any?>) {
        // The array needs at least three elements; any elements after those are ignored.
        collector(value[0] as T1, value[1] as T2, value[2] as T3)
    }
}
