@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.syravan.soundboard.domain.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineInternal

/**
 * Flow that combines the latest values of [flows] and emits the result of [transform] for them.
 */
class CombinedStateFlow(
    private val flows: Array<Flow<*>>,
    private val transform: suspend (Array<Any?>) -> Any?,
): Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        // combineInternal is internal to kotlinx.coroutines and is reachable only through the
        // file-level Suppress. It emits nothing until every flow has emitted.
        collector.combineInternal(flows, CombineStateFlowArrayFactory(flows), CombineStateFlowTransform(transform))
    }

}
