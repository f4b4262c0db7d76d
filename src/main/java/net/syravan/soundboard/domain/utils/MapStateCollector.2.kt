package net.syravan.soundboard.domain.utils

import kotlinx.coroutines.flow.FlowCollector

internal class MapStateCollector<T, R>(
    private val collector: FlowCollector<R>,
    private val transform: suspend (T) -> R,
) : FlowCollector<T> {
    /**
     * Each upstream value is transformed, then emitted downstream; none are skipped.
     */
    override suspend fun emit(value: T) {
        collector.emit(transform(value))
    }
}
