// combineInternal is internal to kotlinx.coroutines
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.syravan.soundboard.domain.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineInternal

/**
 * Emits one array holding the latest value of each source flow, in the same order as flowArray.
 */
internal class CombinedFlows2(
    private val flowArray: Array<out Flow<Any?>>
) : Flow<Array<Any?>> {
    override suspend fun collect(collector: FlowCollector<Array<Any?>>) {
        // combineInternal fills the arrays made by arrayOfNulls, one slot per flow, and emit
        // forwards each result array unchanged.
        collector.combineInternal(
            flowArray,
            { arrayOfNulls(flowArray.size) },
            { emit(it) },
        )
    }
}
