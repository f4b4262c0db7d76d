/*
 * Forwards a value when changed reports it differs from previous, and can also emit the first
 * value regardless.
 */
package net.syravan.soundboard.domain.utils

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class PropertyChangedCollector<T>(
    private val firstUpdate: Ref.BooleanRef,
    private val ignoreFirstUpdate: Boolean,
    private val collector: FlowCollector<T>,
    private val changed: (T, T) -> Boolean,
    private val previous: Ref.ObjectRef<T>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (firstUpdate.element && !ignoreFirstUpdate) {
            collector.emit(value)
            firstUpdate.element = false
        }
        // previous moves only on a reported change, so later values compare against the last
        // change.
        if (changed(previous.element, value)) {
            previous.element = value
            collector.emit(value)
        }
    }
}
