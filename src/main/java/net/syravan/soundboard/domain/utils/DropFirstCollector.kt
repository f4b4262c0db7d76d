/*
 * Drops the first n values, counting them in the shared ref, then forwards every later one; with
 * n=2, a and b are dropped and c is forwarded.
 */
package net.syravan.soundboard.domain.utils

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class DropFirstCollector<T>(
    private val count: Ref.IntRef,
    private val n: Int,
    private val collector: FlowCollector<T>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (count.element >= n) {
            collector.emit(value)
        } else {
            count.element++
        }
    }
}
