/*
 * Creates a null-filled array sized to flows, one slot per flow.
 */
package net.syravan.soundboard.domain.utils

import kotlinx.coroutines.flow.Flow

class CombineCollectArrayFactory2(private val flows: Array<Flow<*>>) : () -> Array<Any?> {
    public override fun invoke(): Array<Any?> = arrayOfNulls<Any?>(flows.size)
}
