/*
 * Runs transform on each combined values array, then emits its single result; transform finishes
 * before the emit.
 */
package net.syravan.soundboard.domain.utils

import kotlinx.coroutines.flow.FlowCollector

class CombineStateFlowTransform(private val transform: suspend (Array<Any?>) -> Any?) : suspend (FlowCollector<Any?>, Array<Any?>) -> Unit {
    public override suspend operator fun invoke(collector: FlowCollector<Any?>, values: Array<Any?>): Unit = collector.emit(value = transform(values))
}
