/*
 * Passes the combined values array straight to the collector without mapping it first.
 */
package net.syravan.soundboard.domain.utils

import kotlinx.coroutines.flow.FlowCollector

class CombineCollectLambda2 : suspend (FlowCollector<Array<Any?>>, Array<Any?>) -> Unit {
    public override suspend operator fun invoke(collector: FlowCollector<Array<Any?>>, values: Array<Any?>): Unit = collector.emit(values)
}
