// combineInternal is internal to kotlinx.coroutines
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.syravan.soundboard.domain.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineInternal

/**
 * Emits one array holding the latest value of each source flow, where element i comes from
 * flowArray[i].
 */
internal class CombinedFlows1(
    private val flowArray: Array<out Flow<Any?>>
) : Flow<Array<Any?>> {
    override suspend fun collect(collector: FlowCollector<Array<Any?>>) {
        // Result arrays come from the arrayOfNulls factory, so their length matches the flow
        // count, and the transform passes each one unchanged to collector.
        collector.combineInternal(
            flowArray,
            { arrayOfNulls(flowArray.size) },
            { emit(it) },
        )
    }
}
