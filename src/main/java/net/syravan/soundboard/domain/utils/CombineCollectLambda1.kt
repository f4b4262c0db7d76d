/*
 * Emits the combined values array to the collector as it is, with no transform.
 */
package net.syravan.soundboard.domain.utils

import kotlinx.coroutines.flow.FlowCollector

class CombineCollectLambda1 : suspend (FlowCollector<Array<Any?>>, Array<Any?>) -> Unit {
    public override suspend operator fun invoke(collector: FlowCollector<Array<Any?>>, values: Array<Any?>): Unit = collector.emit(values)
}
