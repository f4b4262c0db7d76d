/*
 * Flattens a flow of values into one state flow by following the StateFlow extracted from the
 * latest value. Each emitted value cancels the job collecting the previous nested flow, held in a
 * Ref the caller shares, and launches a new collection in scope that copies every nested value
 * into outStateFlow.
 */
package net.syravan.soundboard.domain.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

internal class NestedCollectCollector<T, R>(
    private val nestedCollectJob: Ref.ObjectRef<Job?>,
    private val scope: CoroutineScope,
    private val extraction: (T) -> StateFlow<R>,
    private val outStateFlow: MutableStateFlow<R>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Only the nested flow of the latest value is collected
        nestedCollectJob.element?.cancel()
        // The new job is stored at once so the next emit can cancel it.
        nestedCollectJob.element = scope.launch {
            extraction(value).collect {
                outStateFlow.value = it
            }
        }
    }
}
