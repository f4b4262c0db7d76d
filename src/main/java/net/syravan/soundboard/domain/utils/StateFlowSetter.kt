/*
 * Pushes each collected value into outStateFlow.
 */
package net.syravan.soundboard.domain.utils

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

internal class StateFlowSetter(
    private val outStateFlow: MutableStateFlow<Any?>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Equal consecutive values do not notify StateFlow collectors.
        outStateFlow.value = value
    }
}
