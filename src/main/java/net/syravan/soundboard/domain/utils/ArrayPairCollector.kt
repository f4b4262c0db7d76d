/*
 * Unpacks each emitted array into a two-argument suspend callback, matching arguments by position.
 */
package net.syravan.soundboard.domain.utils

import kotlinx.coroutines.flow.FlowCollector

internal class ArrayPairCollector<T1, T2>(
    private val collector: suspend (T1, T2) -> Unit
) : FlowCollector<Array<Any?>> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Array<Any?>) {
        // The casts are unchecked because of erasure, and elements past index 1 are ignored.
        collector(value[0] as T1, value[1] as T2)
    }
}
