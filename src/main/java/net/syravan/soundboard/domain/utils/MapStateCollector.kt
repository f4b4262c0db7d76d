/*
 * Applies transform to each incoming value and emits the result, so downstream receives values of
 * any type.
 */
package net.syravan.soundboard.domain.utils

import kotlinx.coroutines.flow.FlowCollector

class MapStateCollector<T>(
    private val collector: FlowCollector<Any?>,
    private val transform: (T) -> Any?,
): FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit(transform(value))
    }
}
