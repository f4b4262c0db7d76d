/*
 * Forwards each values array to the collector unchanged, one emit per call.
 */
package net.syravan.soundboard.domain.utils

import kotlinx.coroutines.flow.FlowCollector

class CombineCollectLambda3 : suspend (FlowCollector<Array<Any?>>, Array<Any?>) -> Unit {
    public override suspend operator fun invoke(collector: FlowCollector<Array<Any?>>, values: Array<Any?>): Unit = collector.emit(values)
}
