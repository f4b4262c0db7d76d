/*
 * Helpers over kotlinx.coroutines flows that derive StateFlows, launch collectors in a caller's
 * scope, and suspend until a StateFlow meets a condition within an optional timeout. Derived
 * StateFlows are built with SharingStarted.Eagerly, so upstream collection starts at once and runs
 * as long as the scope lives. The combine-based collectors pack values into an Array and cast them
 * back by position, so the order of the flow arguments must match the collector's parameter order.
 * The runningHistory variants fold emissions into previous/current pairs or a bounded window.
 */
package net.syravan.soundboard.domain.utils

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.runningFold
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * The initial value comes from calling transform synchronously on the current value, so transform
 * must not suspend. Its first mapped emission usually equals that initial value and is dropped by
 * StateFlow's equality check.
 */
inline fun <T, K> StateFlow<T>.mapState(scope: CoroutineScope, crossinline transform: (value: T) -> K): StateFlow<K> {
    return this
        .map { transform(it) }
        .stateIn(scope, SharingStarted.Eagerly, transform(this.value))
}

/**
 * A suspending transform cannot run synchronously, so the caller supplies initialValue, which
 * readers see until the first mapped value arrives.
 */
inline fun <T, K> StateFlow<T>.mapState(
    scope: CoroutineScope,
    initialValue: K,
    crossinline transform: suspend (value: T) -> K
): StateFlow<K> {
    return this
        .map { transform(it) }
        .stateIn(scope, SharingStarted.Eagerly, initialValue)
}

/**
 * StateFlows always hold a value, so combine fires at once with both current values and again on
 * each change. The Array elements are cast back unchecked at indexes 0 and 1. The result is the
 * Job from the scoped collect below.
 */
inline fun <T1, T2> combineCollect(
    scope: CoroutineScope,
    context: CoroutineContext = EmptyCoroutineContext,
    flow1: StateFlow<T1>,
    flow2: StateFlow<T2>,
    crossinline collector: suspend (t1: T1, t2: T2) -> Unit
) = combine(flow1, flow2) { t1, t2 -> arrayOf(t1, t2) }
    .collect(scope, context) { collector(it[0] as T1, it[1] as T2) }

inline fun <T1, T2, T3> combineCollect(
    scope: CoroutineScope,
    context: CoroutineContext = EmptyCoroutineContext,
    flow1: StateFlow<T1>,
    flow2: StateFlow<T2>,
    flow3: StateFlow<T3>,
    crossinline collector: suspend (t1: T1, t2: T2, t3: T3) -> Unit
) = combine(flow1, flow2, flow3) { t1, t2, t3 -> arrayOf(t1, t2, t3) }
    .collect(scope, context) { collector(it[0] as T1, it[1] as T2, it[2] as T3) }

inline fun <T1, T2, T3, T4> combineCollect(
    scope: CoroutineScope,
    context: CoroutineContext = EmptyCoroutineContext,
    flow1: StateFlow<T1>,
    flow2: StateFlow<T2>,
    flow3: StateFlow<T3>,
    flow4: StateFlow<T4>,
    crossinline collector: suspend (t1: T1, t2: T2, t3: T3, t4: T4) -> Unit
) = combine(flow1, flow2, flow3, flow4) { t1, t2, t3, t4 -> arrayOf(t1, t2, t3, t4) }
    .collect(scope, context) { collector(it[0] as T1, it[1] as T2, it[2] as T3, it[3] as T4) }

inline fun <T1, T2, R> combineStateFlow(
    scope: CoroutineScope,
    flow1: StateFlow<T1>,
    flow2: StateFlow<T2>,
    initialValue: R,
    crossinline transform: suspend (T1, T2) -> R
): StateFlow<R> = combine(flow1, flow2) { t1, t2 -> transform(t1, t2) }
    .stateIn(scope, SharingStarted.Eagerly, initialValue)

inline fun <T1, T2, T3, R> combineStateFlow(
    scope: CoroutineScope,
    flow1: StateFlow<T1>,
    flow2: StateFlow<T2>,
    flow3: StateFlow<T3>,
    initialValue: R,
    crossinline transform: suspend (T1, T2, T3) -> R
): StateFlow<R> = combine(flow1, flow2, flow3) { t1, t2, t3 -> transform(t1, t2, t3) }
    .stateIn(scope, SharingStarted.Eagerly, initialValue)

inline fun <T1, T2, T3, T4, R> combineStateFlow(
    scope: CoroutineScope,
    flow1: StateFlow<T1>,
    flow2: StateFlow<T2>,
    flow3: StateFlow<T3>,
    flow4: StateFlow<T4>,
    initialValue: R,
    crossinline transform: suspend (T1, T2, T3, T4) -> R
): StateFlow<R> = combine(flow1, flow2, flow3, flow4) { t1, t2, t3, t4 -> transform(t1, t2, t3, t4) }
    .stateIn(scope, SharingStarted.Eagerly, initialValue)

/**
 * T is reified so that combine can build the Array<T> passed to transform, and every flow must
 * share that one element type.
 */
inline fun <reified T : Any, R : Any> combineStateFlow(
    scope: CoroutineScope,
    initialValue: R,
    vararg flows: Flow<T>,
    noinline transform: suspend (Array<T>) -> R
): StateFlow<R> = combine(*flows, transform = transform)
    .stateIn(scope, SharingStarted.Eagerly, initialValue)

inline fun <F1 : Any, F2 : Any> mergeCollect(
    scope: CoroutineScope,
    flow1: Flow<F1>,
    flow2: Flow<F2>,
    crossinline collector: suspend (f1: F1, f2: F2) -> Unit
) = scope.launch {
    // Because this uses combine, the collector first runs only after each flow has emitted at
    // least once, then on every emission with the latest value of both.
    combine(flow1, flow2) { f1, f2 -> arrayOf(f1, f2) }
        .collect { collector(it[0] as F1, it[1] as F2) }
}

inline fun <F1 : Any, F2 : Any, F3 : Any> mergeCollect(
    scope: CoroutineScope,
    flow1: Flow<F1>,
    flow2: Flow<F2>,
    flow3: Flow<F3>,
    crossinline collector: suspend (f1: F1, f2: F2, f3: F3) -> Unit
) = scope.launch {
    combine(flow1, flow2, flow3) { f1, f2, f3 -> arrayOf(f1, f2, f3) }
        .collect { collector(it[0] as F1, it[1] as F2, it[2] as F3) }
}

fun <T> Flow<T>.collect(scope: CoroutineScope, collector: FlowCollector<T>) =
    scope.launch { collect(collector) }

fun <T> Flow<T>.collect(scope: CoroutineScope, context: CoroutineContext = EmptyCoroutineContext, collector: FlowCollector<T>) =
    scope.launch(context) { collect(collector) }

fun <T> Flow<T>.collectDropFirst(
    scope: CoroutineScope,
    context: CoroutineContext = EmptyCoroutineContext,
    n: Int = 1,
    collector: FlowCollector<T>
): Job {
    var count = 0
    // count lives in this one coroutine, so the first n emissions are swallowed. For example, with
    // n = 1 on a StateFlow, its current value is skipped and only later changes are forwarded. Any
    // n ≤ 0 forwards everything.
    return scope.launch(context) {
        this@collectDropFirst.collect {
            if (count < n) {
                count++
            } else {
                collector.emit(it)
            }
        }
    }
}

/**
 * collectLatest cancels a still-running action when a newer value arrives, so only the action for
 * the latest value is sure to finish.
 */
inline fun <T> Flow<T>.collectLatest(
    scope: CoroutineScope,
    crossinline action: suspend (value: T) -> Unit
) = scope.launch { collectLatest { action(it) } }

inline fun <T, K> StateFlow<T>.nestedCollect(
    scope: CoroutineScope,
    crossinline extraction: (value: T) -> StateFlow<K>
): StateFlow<K> {
    // The starting output is read synchronously from the inner StateFlow of the outer flow's
    // current value.
    val outStateFlow = MutableStateFlow(extraction(this.value).value)
    scope.launch {
        // Follows the inner StateFlow of the latest outer value, dropping the previous inner collection.
        var job: Job? = null
        collect {
            // Cancelling before relaunching stops a superseded inner flow from writing stale
            // values into outStateFlow.
            job?.cancel()
            job =
                scope.launch { extraction(it).collect { outStateFlow.value = it } }
        }
    }
    return outStateFlow
}

suspend inline fun <T> StateFlow<T>.waitFor(crossinline block: (T) -> Boolean, timeout: Duration? = null): Boolean {
    return try {
        // A null timeout becomes Duration.INFINITE. Only TimeoutCancellationException is caught,
        // so other cancellation still propagates.
        withTimeout(timeout ?: Duration.INFINITE) {
            // Checking the current value first returns true without subscribing when the condition
            // already holds.
            if (!block(value)) {
                first { block(it) }
            }
            true
        }
    } catch (e: TimeoutCancellationException) {
        false
    }
}

suspend inline fun <T> StateFlow<T>.waitForValue(value: T, timeout: Duration? = null): Boolean {
    return try {
        withTimeout(timeout ?: Duration.INFINITE) {
            if (this@waitForValue.value != value) {
                first { it == value }
            }
            true
        }
    } catch (e: TimeoutCancellationException) {
        false
    }
}

suspend fun <T> StateFlow<T>.waitForValueChange(timeout: Duration? = null): Boolean {
    return try {
        withTimeout(timeout ?: Duration.INFINITE) {
            // Because StateFlow conflates, a change that returns to the captured value before it
            // is observed does not count as a change.
            val current = value
            first { current != it }
            true
        }
    } catch (e: TimeoutCancellationException) {
        false
    }
}

/**
 * The null seed is emitted first, and the first element arrives with previous = null. For
 * emissions a and b, the output is null, (null, a), (a, b).
 */
fun <T> Flow<T>.runningHistory(): Flow<FlowHistory<T>?> = this.runningFold(null) { history: FlowHistory<T>?, current: T ->
    FlowHistory(
        previous = history?.current,
        current = current
    )
}

fun <T> Flow<T>.runningHistory(count: Int): Flow<List<T>?> = this.runningFold(null) { history: List<T>?, current: T ->
    (history?.plus(current) ?: listOf(current)).takeLast(count)
}

inline fun <T> StateFlow<T>.collectPropertyChanged(
    scope: CoroutineScope,
    context: CoroutineContext = EmptyCoroutineContext,
    ignoreFirstUpdate: Boolean,
    crossinline changed: (prev: T, current: T) -> Boolean,
    collector: FlowCollector<T>
) {
    scope.launch(context) {
        var isFirst = true
        // prev starts as the value read when the coroutine begins. The first collected emission is
        // normally that same value, so with ignoreFirstUpdate false it is passed to changed
        // alongside itself.
        var prev = value

        collect { current ->
            if (isFirst) {
                isFirst = false
                if (ignoreFirstUpdate) {
                    prev = current
                    return@collect
                }
            }

            if (changed(prev, current)) {
                collector.emit(current)
            }

            // prev advances on every emission, even unforwarded ones, so changed always compares
            // consecutive values rather than the last emitted one.
            prev = current
        }
    }
}
