/*
 * Creates a null-filled array with one slot per combined flow on each call.
 */
package net.syravan.soundboard.domain.utils

import kotlinx.coroutines.flow.Flow

class CombineStateFlowArrayFactory(private val flows: Array<Flow<*>>) : () -> Array<Any?> {
    public override fun invoke(): Array<Any?> = arrayOfNulls<Any?>(size = flows.size)
}
